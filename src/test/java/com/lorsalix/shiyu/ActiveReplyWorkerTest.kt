package com.lorsalix.shiyu

import android.app.job.JobScheduler
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lorsalix.shiyu.stubs.ChatServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActiveReplyWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = ChatServer("sk-test", "role-model")

    @After
    fun tearDown() = server.close()

    private fun saveChat(flag: String) {
        context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE).edit()
            .putString("endpoint", server.endpoint()).putString("model", "role-model").commit()
        SecureStore(context).put("sk-test")
        val card = MainActivity.Card().apply { id = "c1"; name = "林"; persona = "温柔的学姐" }
        val chat = MainActivity.Chat().apply {
            cardId = "c1"; proactiveMinMinutes = 30; proactiveMaxMinutes = 60
            updated = System.currentTimeMillis() - 2 * 3600_000L
            messages.add(MainActivity.Msg("user", "今天好累"))
        }
        AppDb(context).use { it.saveState(JSONObject().put("cards", JSONArray().put(card.json()))
            .put("chats", JSONArray().put(chat.json().put(flag, true))).toString()) }
    }

    private fun savedChat() =
        JSONObject(AppDb(context).use { it.loadState() }).getJSONArray("chats").getJSONObject(0)

    @Test
    fun quietChatGetsTheRolesProactiveMessageOnce() {
        saveChat("proactiveEnabled")
        ActiveReplyWorker.sync(context)
        assertEquals(1, context.getSystemService(JobScheduler::class.java)!!.allPendingJobs.size)
        assertEquals(1, ActiveReplyWorker.runOnce(context, false))
        assertEquals(0, ActiveReplyWorker.runOnce(context, false)) // next one waits for 30-60 quiet minutes

        val saved = savedChat()
        val after = MainActivity.Chat.from(saved)
        assertEquals(listOf("今天好累", "收到：今天好累"), after.messages.map { it.body })
        assertEquals("proactive", after.messages.last().messageType)
        assertEquals("c1", after.messages.last().speakerCardId)
        assertEquals(1, after.proactiveSequence)
        assertTrue(saved.getBoolean("proactiveEnabled"))
        val system = server.requests.single().getJSONArray("messages").getJSONObject(0).getString("content")
        assertTrue(system, system.contains("温柔的学姐"))
    }

    @Test
    fun yandereChatStartsTheServiceAndMessagesEveryPass() {
        saveChat("yandereEnabled")
        ActiveReplyWorker.sync(context)
        assertEquals(YandereMessageService::class.java.name,
            shadowOf(context as android.app.Application).nextStartedService.component!!.className)
        assertEquals(1, ActiveReplyWorker.runOnce(context, true))
        assertEquals(1, ActiveReplyWorker.runOnce(context, true))
        val after = MainActivity.Chat.from(savedChat())
        assertEquals(listOf("yandere", "yandere"), after.messages.drop(1).map { it.messageType })
        assertEquals(2, after.proactiveSequence)
    }
}
