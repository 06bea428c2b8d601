package com.lorsalix.shiyu

import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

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
    fun speechRecognitionDownloadsTheOfflineModelAndSavesLocalFirst() {
        val activity = rule.activity
        NewUser(rule).start().open("我的", "语音模型", "下载模型")
        assertEquals(OfflineSpeechDownloadService::class.java.name, shadowOf(activity.application).nextStartedService.component?.className)
        NewUser(rule).open("优先本地识别", "保存")
        assertFalse(activity.prefs.getBoolean("stt_local_first", true))
    }
}
