package com.lorsalix.shiyu

import android.content.ComponentName
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import com.lorsalix.shiyu.stubs.ChatServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VoiceCallTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComposeActivity>()
    private val server = ChatServer("sk-test", "role-model", "vision-model")

    @After
    fun tearDown() = server.close()

    @Test
    fun aCallDialedFromTheChatGoesThroughItsPhasesAndHangsUp() {
        val activity = compose.activity
        val card = MainActivity.Card().apply { name = "林"; persona = "温柔的学姐" }
        val chat = compose.runOnUiThread<MainActivity.Chat> {
            activity.prefs.edit().putString("endpoint", server.endpoint()).putString("model", "role-model").commit()
            activity.secure.put("sk-test")
            activity.cards.add(card)
            activity.togetherChat(card)
        }
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val recognizer = ComponentName("com.example.asr", "com.example.asr.Recognizer") // the system's speech recognition service
        shadowOf(activity.packageManager).addServiceIfNotPresent(recognizer)
        shadowOf(activity.packageManager).addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        val user = NewUser(compose)
        user.start().open("消息", "林", "更多功能", "语音通话", "拨打")
        assertEquals(chat.id, activity.voiceCallChatId)
        assertEquals(VoiceCallPhase.READY, activity.voiceCallPhase)
        compose.onNodeWithText("开始说话").assertExists()

        val mic = hasClickAction() and hasAnySibling(hasText("开始说话")) and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)
        compose.onNode(mic).performSemanticsAction(SemanticsActions.OnClick) // the big unlabelled button above "开始说话"
        assertEquals(VoiceCallPhase.LISTENING, activity.voiceCallPhase)
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("今天好累")) }
        compose.runOnUiThread { shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard) }
        assertEquals(VoiceCallPhase.THINKING, activity.voiceCallPhase)
        assertEquals("等待 林 回应", activity.voiceCallStatus) // checked before the UI idles: that would already run the stand-in's quick reply
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); activity.voiceCallPhase != VoiceCallPhase.THINKING }
        assertEquals(VoiceCallPhase.SPEAKING, activity.voiceCallPhase)
        assertEquals("收到：今天好累", activity.voiceCallCaption)
        compose.onNodeWithText("收到：今天好累").assertExists()

        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS) // the system voice is ready; it reads the reply to its end
        ShadowLooper.idleMainLooper()
        assertEquals("收到：今天好累", shadowOf(tts).lastSpokenText)
        assertEquals(VoiceCallPhase.READY, activity.voiceCallPhase)
        assertEquals(listOf("今天好累", "收到：今天好累"), chat.messages.takeLast(2).map { it.body })

        user.tap("挂断")
        assertNull(activity.voiceCallChatId)
        assertEquals(VoiceCallPhase.IDLE, activity.voiceCallPhase)
        val record = JSONObject(chat.messages.single { it.messageType == "voice_call" }.meta)
        assertTrue(record.has("endedAt") && record.getLong("duration") >= 0)
        compose.onNodeWithText("开始说话").assertDoesNotExist()
    }

    @Test
    fun theSharedScreenGoesToTheVisionModelWithEachTurn() {
        val activity = compose.activity
        val card = MainActivity.Card().apply { name = "林" }
        val chat = compose.runOnUiThread<MainActivity.Chat> {
            activity.prefs.edit().putString("endpoint", server.endpoint()).putString("model", "role-model")
                .putBoolean("visual_aux_enabled", true).putString("visual_aux_model", "vision-model").commit() // the auxiliary models page's vision model
            activity.secure.put("sk-test")
            activity.cards.add(card)
            activity.togetherChat(card)
        }
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val recognizer = ComponentName("com.example.asr", "com.example.asr.Recognizer")
        shadowOf(activity.packageManager).addServiceIfNotPresent(recognizer)
        shadowOf(activity.packageManager).addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        val user = NewUser(compose)
        user.start().open("消息", "林", "更多功能", "语音通话", "拨打", "共享屏幕")
        val asked = shadowOf(activity).nextStartedActivityForResult // the system's screen capture consent
        compose.runOnUiThread { shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent()) }
        compose.onNodeWithText("正在将屏幕画面共享给视觉模型").assertExists()
        VoiceCallScreenShare.deliver(Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888)) // a frame, as the capture delivers it

        compose.onNode(hasClickAction() and hasAnySibling(hasText("开始说话")) and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription))
            .performSemanticsAction(SemanticsActions.OnClick)
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("看看这个")) }
        compose.runOnUiThread { shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard) }
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); activity.voiceCallPhase != VoiceCallPhase.THINKING }
        val (seen, answered) = server.requests
        assertEquals("vision-model", seen.getString("model"))
        val frame = ChatServer.replyFor(seen.getJSONArray("messages"))
        assertTrue(frame, frame.endsWith("[图片 " + File(activity.cacheDir, "screen_share.png").length() + " 字节]"))
        assertEquals("收到：看看这个\n[用户共享的屏幕画面：$frame]", ChatServer.replyFor(answered.getJSONArray("messages")))
        assertEquals("看看这个", chat.messages.last { it.role == "user" }.body) // the frame is not kept in the chat
        assertEquals("role-model", answered.getString("model"))

        user.tap("停止共享")
        compose.onNodeWithText("正在将屏幕画面共享给视觉模型").assertDoesNotExist()
    }
}
