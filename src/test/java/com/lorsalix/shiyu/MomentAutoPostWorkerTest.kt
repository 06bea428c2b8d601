package com.lorsalix.shiyu

import android.app.job.JobScheduler
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lorsalix.shiyu.stubs.ChatServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MomentAutoPostWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE)

    @Test
    fun dueRolePostsOneMomentThroughTheProvider() = ChatServer("sk-test", "m").use { server ->
        prefs.edit().putString("endpoint", server.endpoint()).putString("model", "m")
            .putStringSet("moments_auto_roles", setOf("c1")).commit()
        SecureStore(context).put("sk-test")
        val card = MainActivity.Card().apply { id = "c1"; name = "林" }
        AppDb(context).use { it.saveState(JSONObject().put("cards", JSONArray().put(card.json())).toString()) }

        MomentAutoPostWorker.sync(context)
        val scheduler = context.getSystemService(JobScheduler::class.java)!!
        assertEquals(1, scheduler.allPendingJobs.size)

        assertFalse(MomentAutoPostWorker.runForeground(context)) // first pass only schedules the role's next post
        prefs.edit().putLong("moment_auto_next_c1", 1L).commit()
        assertTrue(MomentAutoPostWorker.runForeground(context))
        val moment = JSONArray(prefs.getString("moments", "[]")).getJSONObject(0)
        assertEquals("c1", moment.getString("authorId"))
        val prompt = server.requests.single().getJSONArray("messages")
        assertEquals(ChatServer.replyFor(prompt).trim(), moment.getString("content"))

        prefs.edit().putStringSet("moments_auto_roles", emptySet()).commit()
        MomentAutoPostWorker.sync(context)
        assertTrue(scheduler.allPendingJobs.isEmpty())
    }
}
