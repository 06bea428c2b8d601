package com.lorsalix.shiyu

import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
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

    private fun click(text: String) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        rule.onNodeWithText(text).performClick()
    }

    @Test
    fun trialSpeaksTheQuotedWordsThroughTheLocalEngine() {
        val activity = rule.activity
        NewUser(rule).start().open("我的", "语音模型")
        click("只朗读引号内的话")
        click("试听")
        assertTrue(activity.speechSpeaking)
        // Robolectric's engine reports being ready when told to
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        val end = System.currentTimeMillis() + 10_000
        while (ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText } == null) {
            check(System.currentTimeMillis() < end) { "nothing spoken" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("你好，我是时遇。", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        assertTrue(activity.prefs.getBoolean("tts_quote_only", false))
        assertEquals("local", activity.prefs.getString("tts_provider", ""))
    }
}
