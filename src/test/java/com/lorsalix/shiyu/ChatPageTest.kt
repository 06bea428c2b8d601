package com.lorsalix.shiyu

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import com.lorsalix.shiyu.stubs.ChatServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import android.content.ComponentName
import androidx.lifecycle.Lifecycle
import android.content.IntentFilter
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import org.json.JSONObject

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ChatPageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()
    private lateinit var server: ChatServer
    private lateinit var chat: MainActivity.Chat
    private val user = NewUser(rule)

    @Before
    fun setUp() {
        server = ChatServer("sk-test", "role-model")
        user.useProvider(server.endpoint())
        rule.runOnUiThread {
            val activity = rule.activity
            val card = MainActivity.Card().apply { name = "林"; persona = "温柔的学姐"; greeting = "你来啦" }
            activity.cards.add(card)
            chat = activity.togetherChat(card)
            chat.messages.single().messageType = "text"
        }
        user.start().open("消息", "林")
    }

    @After
    fun tearDown() = server.close()

    private fun send(text: String) {
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithContentDescription("发送").performClick()
    }

    @Test
    fun replySuggestionsAreAskedForFromTheInputBar() {
        user.back()
        user.open("我的", "外观与动画", "聊天页面样式", "输入框旁", "保存")
        user.back()
        user.open("消息", "林", "获取推荐回复")
        check(user.await { server.requests.any { it.toString().contains("请替用户想 3 条") } }) { "no suggestions asked for" }
    }

    @Test
    fun typedMessageGetsTheRolesStreamedReply() {
        send("你好")
        rule.waitUntilExactlyOneExists(hasText("收到：你好"), 10_000)
        val request = server.requests.single()
        assertTrue(request.getBoolean("stream"))
        assertTrue(request.getJSONArray("messages").getJSONObject(0).getString("content").contains("温柔的学姐"))
        assertEquals(listOf("你来啦", "你好", "收到：你好"), chat.messages.map { it.body })
        assertTrue(user.await { !rule.activity.sending }) // the generation ends in a post after its last piece
    }

    @Test
    fun eachRequestIsCountedInTheTokenInspector() {
        send("你好")
        rule.waitUntilExactlyOneExists(hasText("收到：你好"), 10_000)
        user.open("聊天设置", "Token 消耗检查器")
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("本次输入"))
        rule.onNodeWithText("2 字 · 约 1 tokens").assertExists() // what was typed, as sent
        assertEquals(5L, chat.completionTokens) // the provider's usage for "收到：你好"
    }

    @Test
    fun stopKeepsWhatArrivedAndEndsTheGeneration() {
        server.chunkDelayMillis = 400
        send("讲一个很长很长的故事吧")
        rule.waitUntilExactlyOneExists(hasText("收到：", substring = true), 10_000)
        rule.onNodeWithContentDescription("停止生成").performClick()
        Thread.sleep(2500)
        rule.waitForIdle()
        assertFalse(rule.activity.sending)
        val reply = chat.messages.last()
        assertTrue(reply.body, reply.body.startsWith("收到：") && reply.body != "收到：讲一个很长很长的故事吧")
        assertFalse(reply.loading)
        rule.onNodeWithContentDescription("发送").assertExists()
    }

    @Test
    fun stoppingAnotherTaskLeavesTheReplyGenerating() {
        server.chunkDelayMillis = 2000
        val drawing = GenerationTaskTracker.start(rule.activity, "image", "生成图片", "星空", chat.id, true)
        send("讲一个很长很长的故事吧")
        rule.waitUntilExactlyOneExists(hasText("收到：", substring = true), 10_000)
        user.back()
        user.open("我的", "生成任务")
        rule.onAllNodesWithText("停止")[1].performClick() // the drawing's row, below the newer reply's
        assertTrue(rule.activity.sending)
        assertEquals("cancelled", GenerationTaskTracker.list(rule.activity).first { it.id == drawing }.status)
        rule.onNodeWithText("停止").performClick() // the reply's own row still stops it
        assertFalse(rule.activity.sending)
    }

    @Test
    fun aReplyStillArrivingWhenTheAppReturnsIsKept() {
        server.chunkDelayMillis = 200
        send("你好")
        rule.waitUntilExactlyOneExists(hasText("收到：", substring = true), 10_000)
        rule.activity.prefs.edit().putLong("background_state_revision", 7L).commit() // a background writer saved meanwhile
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        rule.waitUntilExactlyOneExists(hasText("收到：你好"), 10_000)
        assertTrue(user.await { !rule.activity.sending })
        val saved = MainActivity.Chat.from(JSONObject(rule.activity.db.loadState()).getJSONArray("chats").getJSONObject(0))
        assertEquals(listOf("你来啦", "你好", "收到：你好"), saved.messages.map { it.body })
    }

    @Test
    fun failedReplyShowsTheErrorAndRetryAnswers() {
        rule.activity.secure.put("sk-wrong")
        send("在吗")
        rule.waitUntilExactlyOneExists(hasText("API Key 无效或没有权限"), 10_000)
        assertTrue(chat.messages.last().failed)
        assertTrue(rule.activity.lastApiError.contains("HTTP 401"))
        rule.onNodeWithText("查看报错").assertExists()
        rule.activity.secure.put("sk-test")
        rule.onNodeWithText("API Key 无效或没有权限").performTouchInput { longClick() }
        rule.onNodeWithText("重新生成").performClick()
        rule.waitUntilExactlyOneExists(hasText("收到：在吗"), 10_000)
        assertEquals(listOf("你来啦", "在吗", "收到：在吗"), chat.messages.map { it.body })
    }

    @Test
    fun anAlternativeReplyCanBeChosen() {
        rule.onNodeWithText("你来啦").performTouchInput { longClick() }
        rule.onNodeWithText("生成备选回复").performClick()
        rule.waitUntilExactlyOneExists(hasText("2 / 2"), 10_000)
        rule.onNodeWithText("收到").assertExists()
        rule.onNodeWithContentDescription("上一备选").performClick()
        rule.onNodeWithText("1 / 2").assertExists()
        rule.onNodeWithText("你来啦").assertExists()
        val saved = MainActivity.Chat.from(org.json.JSONObject(rule.activity.db.loadState()).getJSONArray("chats").getJSONObject(0))
        assertEquals("你来啦", saved.messages.single().body)
        assertEquals(listOf("你来啦", "收到"), saved.messages.single().alternatives)
    }

    @Test
    fun spokenWordsGoIntoTheInputField() {
        shadowOf(rule.activity.application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val recognizer = ComponentName("com.example.asr", "com.example.asr.Recognizer") // the device's speech recognition service
        shadowOf(rule.activity.packageManager).addServiceIfNotPresent(recognizer)
        shadowOf(rule.activity.packageManager).addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        user.open("更多功能", "语音")
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("晚安")) }
        rule.runOnUiThread { shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard) }
        rule.onNode(hasSetTextAction() and hasText("晚安")).assertExists()
    }

    /** What a request carried of the conversation (its system prompts aside). */
    private fun history(request: JSONObject) = request.getJSONArray("messages").let { m ->
        (0 until m.length()).map { m.getJSONObject(it) }.filter { it.getString("role") != "system" }.map { it.getString("content") }
    }

    @Test
    fun theRequestFollowsTheGenerationSettings() {
        rule.runOnUiThread { chat.messages.addAll(listOf(MainActivity.Msg("user", "在吗"), MainActivity.Msg("assistant", "嗯"))) }
        user.back()
        user.open("我的", "模型设置", "生成参数")
        rule.onNode(hasSetTextAction() and hasText("上下文消息数", substring = true)).performTextReplacement("2")
        rule.onNode(hasSetTextAction() and hasText("模型最大上下文", substring = true)).performTextReplacement("1024")
        user.open("较多", "保存设置")
        user.back()
        user.open("消息", "林")
        send("你好")
        rule.waitUntilExactlyOneExists(hasText("收到：你好"), 10_000)
        val request = server.requests.single()
        assertEquals(0.8, request.getDouble("temperature"), 0.0)
        assertEquals("high", request.getString("reasoning_effort"))
        assertEquals(listOf("嗯", "你好"), history(request))
        val long = "长".repeat(1100) // more than the model's 1024-token window holds beside the earlier messages
        send(long)
        assertTrue(user.await { server.requests.size == 2 })
        assertEquals(listOf(long), history(server.requests[1]))
    }

    @Test
    fun aProactiveMessageWrittenWhileTheChatIsOpenIsKeptAndAnsweringEndsTheCount() {
        rule.runOnUiThread {
            chat.proactiveEnabled = true; chat.proactiveMinMinutes = 30; chat.proactiveMaxMinutes = 60
            chat.proactiveSequence = 1 // the role wrote once before and was not answered
            chat.updated = System.currentTimeMillis() - 2 * 3600_000L
            rule.activity.save()
        }
        assertEquals(1, ActiveReplyWorker.runOnce(rule.activity, false))
        send("我回来了")
        rule.waitUntilExactlyOneExists(hasText("收到：我回来了"), 10_000)
        assertEquals(listOf("你来啦", "收到", "我回来了"), history(server.requests[1]))
        val saved = MainActivity.Chat.from(JSONObject(rule.activity.db.loadState()).getJSONArray("chats").getJSONObject(0))
        assertEquals(listOf("你来啦", "收到", "我回来了", "收到：我回来了"), saved.messages.map { it.body })
        assertEquals(0, saved.proactiveSequence)
    }
}
