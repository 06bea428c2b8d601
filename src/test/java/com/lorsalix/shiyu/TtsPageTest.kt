package com.lorsalix.shiyu

import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.lorsalix.shiyu.stubs.ChatServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TtsPageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()

    @Test
    fun trialSpeaksTheQuotedWordsThroughTheLocalEngine() {
        val activity = rule.activity
        val user = NewUser(rule).start()
        user.open("我的", "语音模型", "只朗读引号内的话", "试听")
        assertTrue(activity.speechSpeaking)
        // Robolectric's engine reports being ready when told to
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        user.await { ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText } != null }
        assertEquals("你好，我是时遇。", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        assertTrue(activity.prefs.getBoolean("tts_quote_only", false))
        assertEquals("local", activity.prefs.getString("tts_provider", ""))
    }

    @Test
    fun speechRecognitionDownloadsTheOfflineModelAndSavesTheLocalFirstSwitch() {
        val activity = rule.activity
        activity.prefs.edit().putBoolean("offline_stt_download_running", true).commit() // left by a download whose process was killed
        NewUser(rule).start().open("我的", "语音模型", "下载模型")
        assertEquals(OfflineSpeechDownloadService::class.java.name, shadowOf(activity.application).nextStartedService.component?.className)
        NewUser(rule).open("优先本地识别", "保存")
        assertFalse(activity.prefs.getBoolean("stt_local_first", true))
    }

    @Test
    fun theOnlineFallbackTurnsTheRecordingIntoTheInputsText() {
        val activity = rule.activity
        val server = ChatServer("sk-stt", "role-model")
        rule.runOnUiThread { activity.cards.add(MainActivity.Card().apply { name = "林" }.also { activity.togetherChat(it) }) }
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.RECORD_AUDIO) // the device has no recognizer of its own
        val user = NewUser(rule).start()
        user.open("我的", "语音模型", "在线识别回退")
        fun field(label: String, text: String) {
            rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label))
            rule.onNode(hasText(label) and hasSetTextAction()).performTextInput(text)
        }
        field("识别接口地址（/audio/transcriptions）", server.endpoint() + "/audio/transcriptions")
        field("识别 API Key", "sk-stt")
        user.open("保存")
        user.back()
        user.open("消息", "林", "更多功能", "语音")
        assertTrue(activity.voiceRecording)
        File(activity.cacheDir, "voice_input.m4a").writeText("今天想吃火锅") // what the microphone recorded
        user.open("更多功能", "结束录音")
        assertTrue(user.await { rule.onAllNodes(hasText("今天想吃火锅") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() })
        assertEquals("whisper-1", server.requests.single().getString("model"))
        server.close()
    }
}
