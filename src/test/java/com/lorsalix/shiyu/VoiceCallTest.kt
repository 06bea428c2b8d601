package com.lorsalix.shiyu

import android.content.ComponentName
import android.content.IntentFilter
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

@RunWith(RobolectricTestRunner::class)
class VoiceCallTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComposeActivity>()
    private val server = ChatServer("sk-test", "role-model")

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
}
