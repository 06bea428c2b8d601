package com.lorsalix.shiyu

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.Shadows.shadowOf
import android.speech.tts.TextToSpeech
import com.lorsalix.shiyu.stubs.ChatServer

/** From the start, a chat opened in the tabs: its own pages open from its detail menu (the chat page's "聊天设置") and what they save is there after a restart. */
@RunWith(RobolectricTestRunner::class)
class ChatSettingsPagesTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()

    @Test
    fun renameWorldBookEntryAndModelSurviveARestart() {
        val activity = rule.activity
        val card = MainActivity.Card().apply {
            name = "白露"
            worldBook = """{"entries":{"0":{"uid":0,"key":["雨"],"comment":"天气","content":"总是下雨","constant":false}}}"""
        }
        val chat = MainActivity.Chat().apply { cardId = card.id; title = "白露" }
        val local = ComposeActivity.ProviderConfig("p1", "本机", "http://127.0.0.1:9/v1", "model-a")
        val spare = ComposeActivity.ProviderConfig("p2", "备用", "http://127.0.0.1:9/v1", "model-b")
        rule.runOnUiThread {
            activity.cards.add(card)
            activity.chats.add(chat)
            activity.save()
            activity.saveCustomProviders(listOf(local, spare))
            activity.activateProvider(local)
        }
        NewUser(rule).start().open("白露") // the chat in the chat list
        val list = hasScrollAction()
        rule.onNodeWithContentDescription("聊天设置").performClick()

        rule.onNode(list).performScrollToNode(hasText("重命名对话"))
        rule.onNodeWithText("重命名对话").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("雨夜")
        rule.onNodeWithText("保存").performClick()

        rule.onNode(list).performScrollToNode(hasText("世界书、正则与预设"))
        rule.onNodeWithText("世界书、正则与预设").performClick()
        rule.onNode(list).performScrollToNode(hasText("天气"))
        rule.onNodeWithContentDescription("展开条目").performClick()
        rule.onNode(hasSetTextAction() and hasText("总是下雨")).performTextReplacement("雨停了")
        rule.onNode(list).performScrollToNode(hasText("保存"))
        rule.onNodeWithText("保存").performClick()

        rule.onNode(list).performScrollToNode(hasText("对话模型"))
        rule.onNodeWithText("对话模型").performClick()
        rule.onNodeWithText("备用").performClick()
        rule.waitForIdle()

        val again = Robolectric.buildActivity(ComposeActivity::class.java).setup().get()
        val restored = again.chats.single { it.id == chat.id }
        assertEquals("雨夜", restored.title)
        assertTrue(restored.worldBookOverride)
        val entry = again.worldBookEntryViews(restored.worldBook)!!.single()
        assertEquals("天气" to "雨停了", entry.title to entry.content)
        assertEquals("备用", again.activeProvider()?.name)
        assertEquals("model-b", again.model())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theChatIsDrawnOnTheBackgroundChosenForIt() {
        val card = MainActivity.Card().apply { name = "白露" }
        rule.runOnUiThread {
            rule.activity.cards.add(card)
            rule.activity.chats.add(MainActivity.Chat().apply { cardId = card.id; title = "白露" })
            rule.activity.save()
        }
        val user = NewUser(rule).start()
        user.open("白露", "聊天设置", "当前对话背景")
        user.type("#FF2E7D32")
        assertEquals(Page.CHAT_DETAIL, user.open("保存"))
        user.back()
        val view = rule.activity.window.decorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        assertEquals(0xFF2E7D32.toInt(), shot.getPixel(4, view.height / 2))
    }

    @Test
    fun withVoiceRepliesOnTheRolesReplyIsReadAloud() = ChatServer("sk-test", "role-model").use { server ->
        val card = MainActivity.Card().apply { name = "白露" }
        val user = NewUser(rule)
        user.useProvider(server.endpoint())
        rule.runOnUiThread {
            rule.activity.cards.add(card)
            rule.activity.chats.add(MainActivity.Chat().apply { cardId = card.id; title = "白露" })
            rule.activity.save()
        }
        user.start()
        user.open("白露", "聊天设置", "语音回复", "启用语音回复")
        user.back()
        user.back()
        user.type("你好")
        user.tap("发送")
        user.await { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(user.await { shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText == "收到：你好" })
    }

    @Test
    fun voiceOnlyRepliesComeAsVoiceBubbles() = ChatServer("sk-test", "role-model").use { server ->
        val card = MainActivity.Card().apply { name = "白露" }
        val chat = MainActivity.Chat().apply { cardId = card.id; title = "白露" }
        val user = NewUser(rule)
        user.useProvider(server.endpoint())
        rule.runOnUiThread {
            rule.activity.cards.add(card)
            rule.activity.chats.add(chat)
            rule.activity.save()
        }
        user.start()
        user.open("白露", "聊天设置", "语音回复", "启用语音回复", "仅语音")
        user.back()
        user.back()
        user.type("你好")
        user.tap("发送")
        assertTrue(user.await { chat.messages.last().run { body == "收到：你好" && !loading } })
        rule.onNodeWithText("1″").assertExists() // the voice bubble, no text
        assertEquals(0, rule.onAllNodes(hasText("收到：你好")).fetchSemanticsNodes().size)
    }

    @Test
    fun aNewChatTakesTheNewChatDefaults() = ChatServer("sk-test", "role-model").use { server ->
        val user = NewUser(rule)
        user.useProvider(server.endpoint())
        rule.runOnUiThread { rule.activity.cards.add(MainActivity.Card().apply { name = "白露" }) }
        user.start().open("我的", "应用通知", "新对话默认设置", "沉浸模式", "角色自主决定是否回复")
        for ((label, value) in listOf("主动消息最短间隔（分钟）" to "30", "随机连发上限（1-20）" to "3")) {
            rule.onNode(hasScrollAction()).performScrollToNode(hasSetTextAction() and hasText(label))
            rule.onAllNodes(hasSetTextAction() and hasText(label))[0].performTextReplacement(value)
        }
        user.open("保存")
        user.back()
        user.open("角色", "白露")
        user.type("你好")
        user.tap("发送")
        assertTrue(user.await { server.requests.isNotEmpty() })
        val chat = rule.activity.chats.single()
        assertEquals(listOf(true, true, 30, 180, 3), listOf(chat.immersiveMode, chat.privateReplyDecision, chat.proactiveMinMinutes, chat.proactiveMaxMinutes, chat.proactiveBurstCount))
        assertTrue(server.requests.single().getJSONArray("messages").getJSONObject(0).getString("content").contains("[不回复]"))
    }
}
