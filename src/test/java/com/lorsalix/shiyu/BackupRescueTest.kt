package com.lorsalix.shiyu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackupRescueTest {
    @get:Rule val rule = createAndroidComposeRule<ComposeActivity>()

    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(15000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** Answers the document picker the page just opened with [uri]. */
    private fun pick(uri: Uri) {
        val activity = rule.activity
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun backupRestoresIntoAFreshInstall() {
        val first = rule.activity
        val card = MainActivity.Card().apply { name = "白露"; greeting = "你来啦。" }
        rule.runOnUiThread {
            first.cards.add(card)
            first.newChat(card)
            first.secure.put("sk-backup")
            first.prefs.edit().putInt("compose_theme", 2).commit()
            first.setContent { first.BackupPage() }
        }
        val uri = Uri.parse("content://com.lorsalix.shiyu.test/backup.json")
        val written = java.io.ByteArrayOutputStream()
        shadowOf(first.contentResolver).registerOutputStream(uri, written)
        rule.onNodeWithText("备份密码（可选）").performTextInput("月光")
        rule.onNodeWithText("导出备份").performClick()
        pick(uri)
        waitFor { rule.onAllNodes(hasText("加密备份已导出")).fetchSemanticsNodes().isNotEmpty() }
        val backup = written.toString("UTF-8")
        assertTrue(backup.contains("shiyu-backup") && !backup.contains("白露") && !backup.contains("sk-backup"))

        // A fresh install: no database, no settings, no secrets.
        val context = first.applicationContext
        first.db.close()
        context.deleteDatabase(first.db.databaseName)
        for (name in listOf(MainActivity.PREFS, "shiyu_secure")) context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
        rule.activityRule.scenario.recreate()
        val fresh = rule.activity
        assertTrue(fresh.cards.isEmpty())
        rule.runOnUiThread { fresh.setContent { fresh.BackupPage() } }
        rule.onNodeWithText("备份密码（可选）").performTextInput("月光")
        rule.onNodeWithText("从备份恢复").performClick()
        shadowOf(fresh.contentResolver).registerInputStream(uri, backup.byteInputStream())
        pick(uri)
        rule.onNodeWithText("恢复").performClick()

        waitFor { rule.activity !== fresh && rule.activity.cards.any { it.name == "白露" } }
        val restored = rule.activity
        assertTrue(restored.chats.single().messages.any { it.body == "你来啦。" })
        assertEquals("sk-backup", restored.secure.get())
        assertEquals(2, restored.prefs.getInt("compose_theme", 0))
    }

    @Test
    fun damagedStateIsRescued() {
        val context = rule.activity.applicationContext
        val card = MainActivity.Card().apply { name = "林" }
        val chat = MainActivity.Chat().apply { cardId = card.id; title = "林"; messages.add(MainActivity.Msg("assistant", "早")) }
        val whole = JSONObject().put("cards", JSONArray().put(card.json())).put("chats", JSONArray().put(chat.json())).toString()
        // The write stopped half-way through a second chat.
        val damaged = whole.dropLast(2) + ",{\"id\":\"c2\",\"title\":\"半"
        AppDb(context).use { it.saveState(damaged) }
        context.getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE).edit().putBoolean("data_rescue_required", true).commit()
        rule.activityRule.scenario.recreate()
        val broken = rule.activity
        assertTrue(broken.dataLoadFailureDetails().isNotBlank())

        rule.runOnUiThread { broken.setContent { broken.DataRescuePage() } }
        rule.onNodeWithText("检测到的问题").assertExists()
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("导出抢救包"))
        rule.onNodeWithText("导出抢救包").performClick()

        waitFor { rule.activity !== broken && rule.activity.chats.isNotEmpty() }
        val rescued = rule.activity
        assertEquals(listOf("林"), rescued.cards.map { it.name })
        assertEquals(chat.id, rescued.chats.single().id)
        assertFalse(MainActivity.isDataRescueRequired(context))
        assertEquals(damaged, File(context.filesDir, "rescue").listFiles()!!.single().readText())
    }
}
