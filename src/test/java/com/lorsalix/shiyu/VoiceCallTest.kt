package com.lorsalix.shiyu

import android.speech.tts.TextToSpeech
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.lorsalix.shiyu.stubs.ChatServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class VoiceCallTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComposeActivity>()
    private val server = ChatServer("sk-test", "role-model")

    @After
    fun tearDown() = server.close()

    @Test
    fun aCallGoesThroughItsPhasesOnAGivenTranscript() {
        val activity = compose.activity
        val card = MainActivity.Card().apply { name = "林"; persona = "温柔的学姐" }
        val chat = compose.runOnUiThread<MainActivity.Chat> {
            activity.prefs.edit().putString("endpoint", server.endpoint()).putString("model", "role-model").commit()
            activity.secure.put("sk-test")
            activity.cards.add(card)
            activity.togetherChat(card)
        }
        compose.runOnUiThread {
            assertTrue(activity.beginVoiceCallSession(chat, card, ""))
            activity.setContent {
                activity.VoiceCallDialog(card, activity.voiceCallPhase, activity.voiceCallStatus, activity.voiceCallCaption, false, false,
                    false, true, {}, {}, {}, {}, {}, {})
            }
        }
        assertEquals(VoiceCallPhase.READY, activity.voiceCallPhase)
        compose.onNodeWithText("开始说话").assertExists()

        compose.runOnUiThread { submitVoiceCallTranscript(activity, chat, card, activity.voiceCallSessionId, "今天好累") }
        assertEquals(VoiceCallPhase.THINKING, activity.voiceCallPhase)
        compose.onNodeWithText("等待回复").assertExists()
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
    }
}
