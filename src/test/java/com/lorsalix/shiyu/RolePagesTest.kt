package com.lorsalix.shiyu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.lorsalix.shiyu.stubs.ChatServer
import com.lorsalix.shiyu.stubs.FileServer
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RolePagesTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()
    private val user = NewUser(rule)

    private fun field(label: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasSetTextAction() and hasText(label))
        return rule.onNode(hasSetTextAction() and hasText(label))
    }

    private fun scrollToAndClick(text: String) {
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
        rule.onNode(hasText(text)).performClick()
        rule.waitForIdle()
    }

    @Test
    fun roleIsCreatedThenEdited() {
        val activity = rule.activity
        user.start().open("角色", "创建角色")
        field("角色名称").performTextInput("白露")
        field("角色会自发进入 ACT 结构而不是背台词，这里决定它怎么思考").performTextInput("温柔的图书管理员")
        scrollToAndClick("创建角色")
        val card = activity.cards.single { it.name == "白露" }
        assertEquals("温柔的图书管理员", card.persona)
        assertFalse(activity.prefs.contains("create_role_draft"))

        assertEquals(Page.ROLE_SETTINGS, user.open("角色设置")) // the new role's gear on the roles tab
        field("角色名称").performTextReplacement("白露·夜")
        field("开场白").performTextInput("今晚也来借书吗？")
        scrollToAndClick("保存")
        assertEquals("白露·夜", card.name)
        assertEquals("今晚也来借书吗？", card.greeting)
        val saved = JSONObject(activity.db.loadState()).getJSONArray("cards").getJSONObject(0)
        assertEquals("白露·夜", saved.getString("name"))
        assertTrue(activity.prefs.getString("role_settings_draft_" + card.id, "").isNullOrEmpty())
    }

    /** Waits in real time for work on the activity's pool (the compose clock under Robolectric is not real time). */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            rule.waitForIdle()
        }
    }

    /** Answers the document picker the page just opened with [uri]. */
    private fun answer(uri: Uri) {
        val shadow = shadowOf(rule.activity)
        val started = shadow.nextStartedActivityForResult
        rule.runOnUiThread { shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        rule.waitForIdle()
    }

    @Test
    fun cardExportedAsPngAndJsonImportsBackIntact() {
        val activity = rule.activity
        val card = MainActivity.Card().apply {
            name = "林秋"; desc = "旧图书馆的管理员"; persona = "安静，记得每一本书的位置"; greeting = "找书吗？"
            worldBook = """{"entries":[{"keys":["旧楼"],"content":"三楼的窗总是开着"}]}"""
            regexRules = """[{"scriptName":"去星号","findRegex":"\\*+","replaceString":""}]"""
            preset = "温柔语气"; frontend = "<b>林秋</b>"; tags = """["温柔","学者"]"""; creator = "时语"; characterVersion = "2"
            patSelfText = "头"; patUserText = "手背"
        }
        rule.runOnUiThread { activity.cards.add(card); activity.save() }
        val png = File(activity.cacheDir, "linqiu.png")
        val json = File(activity.cacheDir, "linqiu.json")
        assertEquals(Page.CARD_EXPORT, user.start().open("角色", "角色卡中心", "林秋"))
        for ((title, file) in listOf("Character Card V3 PNG" to png, "Character Card V3 JSON" to json)) {
            ShadowToast.reset()
            scrollToAndClick(title)
            answer(Uri.fromFile(file))
            until { ShadowToast.getTextOfLatestToast() == "角色卡已导出" }
        }

        // The PNG comes back through the card center's file picker, the JSON through a link to the file host stand-in.
        user.back()
        user.tap("从本地导入.zip")
        answer(Uri.fromFile(png))
        until { user.page == Page.IMPORT_PREVIEW }
        scrollToAndClick("确认导入")
        FileServer().use { server ->
            val url = server.put("/cards/linqiu.json", json.readBytes())
            user.open("角色卡中心")
            field("角色卡链接").performTextInput(url)
            user.tap("从链接导入")
            until { user.page == Page.IMPORT_PREVIEW }
        }
        scrollToAndClick("确认导入")

        val copies = activity.cards.filter { it.id != card.id }
        assertEquals(2, copies.size)
        for (copy in copies) {
            assertEquals(card.json().apply { remove("id"); remove("avatar") }.toString(), copy.json().apply { remove("id"); remove("avatar") }.toString())
        }
        assertTrue(File(copies[0].avatar).isFile)
    }

    @Test
    fun groupChatIsSetUpFromTwoRoles() {
        val activity = rule.activity
        val first = MainActivity.Card().apply { name = "白露"; greeting = "你来啦。" }
        val second = MainActivity.Card().apply { name = "青岚"; greeting = "今天读什么？" }
        rule.runOnUiThread { activity.cards.addAll(listOf(first, second)) }
        user.start().open("消息", "发起群聊")
        rule.onNodeWithText("白露").performClick()
        rule.onNodeWithText("青岚").performClick()
        field("群聊名称（可留空）").performTextInput("读书会")
        scrollToAndClick("创建群聊")
        val chat = activity.chats.first()
        assertTrue(chat.group)
        assertEquals("读书会", chat.title)
        assertEquals(listOf(first.id, second.id), chat.cardIds)
        assertEquals(listOf(first.id, second.id), chat.messages.map { it.speakerCardId })
        assertEquals(chat, activity.selectedChat)
        val saved = JSONObject(activity.db.loadState()).getJSONArray("chats").getJSONObject(0)
        assertEquals(listOf(first.id, second.id), MainActivity.Chat.from(saved).cardIds)
    }

    @Test
    fun identityMadeActiveIsWhatAChatSees() {
        val activity = rule.activity
        val chat = MainActivity.Chat().apply { title = "夜谈" }
        rule.runOnUiThread { activity.chats.add(chat) }
        user.start().open("我的", "用户资料", "身份设定")
        for ((name, description) in listOf("阿远" to "夜班护士", "小雨" to "大学生")) {
            field("身份名称").performTextInput(name)
            field("描述（角色会看到）").performTextInput(description)
            scrollToAndClick("保存身份")
        }
        // The first identity saved became the active one; choosing another makes it active.
        assertTrue(MainActivity.identityFor(activity.prefs, chat).prompt().contains("阿远"))
        scrollToAndClick("小雨")
        assertEquals("用户名为 小雨。用户设定：大学生", MainActivity.identityFor(activity.prefs, chat).prompt())

        // A chat can keep its own identity.
        user.back()
        user.back()
        assertEquals(Page.CHAT_IDENTITY, user.open("消息", "夜谈", "聊天设置", "我在本对话的身份"))
        rule.onNodeWithText("阿远").performClick()
        rule.waitForIdle()
        assertEquals("用户名为 阿远。用户设定：夜班护士", MainActivity.identityFor(activity.prefs, chat).prompt())
        assertEquals("小雨", activity.prefs.getString("active_identity_name", ""))
    }

    @Test
    fun aGreetingNamesTheChatsOwnIdentity() = ChatServer("sk-test", "role-model").use { server ->
        user.useProvider(server.endpoint())
        val card = MainActivity.Card().apply { name = "林"; greeting = "{{user}}，我是{{char}}" }
        rule.runOnUiThread { rule.activity.cards.add(card); rule.activity.togetherChat(card) }
        user.start().open("我的", "用户资料", "身份设定")
        for ((name, place) in listOf("阿远" to "", "小雨" to "杭州")) {
            field("身份名称").performTextInput(name)
            field("描述（角色会看到）").performTextInput("学生")
            if (place.isNotEmpty()) field("所在地（可选）").performTextInput(place)
            scrollToAndClick("保存身份")
        }
        user.back()
        user.back()
        user.open("消息", "林", "聊天设置", "我在本对话的身份", "小雨") // 阿远 stays the active identity
        user.back()
        user.back()
        rule.onNodeWithText("小雨，我是林").assertExists()
        user.type("你好")
        user.tap("发送")
        assertTrue(user.await { server.requests.isNotEmpty() })
        val messages = server.requests.single().getJSONArray("messages")
        assertTrue(messages.getJSONObject(0).getString("content").contains("用户名为 小雨。用户设定：学生；所在地：杭州"))
        assertEquals("小雨，我是林", messages.getJSONObject(1).getString("content"))
    }
}
