package com.lorsalix.shiyu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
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
    private val user = NewUser(rule)

    private fun waitFor(condition: () -> Boolean) = check(user.await(15_000, condition)) { "timed out" }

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
            first.togetherChat(card)
            first.secure.put("sk-backup")
            first.prefs.edit().putInt("compose_theme", 2).commit()
        }
        user.start().open("我的", "备份与恢复")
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
        // The recreated activity keeps its UI state: the age answers still on, the guide at its last step.
        rule.mainClock.advanceTimeBy(1_000)
        user.open("进入时遇")
        rule.onNodeWithText("确认并进入").assertIsEnabled()
        user.open("确认并进入", "开始使用", "以后再说", "我的", "备份与恢复")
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
        rule.activityRule.scenario.recreate()
        val broken = rule.activity
        assertTrue(broken.dataLoadFailureDetails().isNotBlank())
        assertEquals(Page.DATA_RESCUE, broken.nextEntryPage()) // the damaged state started the rescue

        rule.mainClock.advanceTimeBy(1_000) // the start-up page's button is ready
        assertEquals(Page.DATA_RESCUE, user.open("进入时遇"))
        rule.onNodeWithText("检测到的问题").assertExists()
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("导出抢救包"))
        rule.onNodeWithText("导出抢救包").performClick()

        waitFor { rule.activity !== broken && rule.activity.chats.isNotEmpty() }
        val rescued = rule.activity
        assertEquals(listOf("林"), rescued.cards.map { it.name })
        assertEquals(chat.id, rescued.chats.single().id)
        assertFalse(MainActivity.isDataRescueRequired(context))
        assertEquals(damaged, File(context.filesDir, "rescue").listFiles()!!.single().readText())
    }
}
