package com.lorsalix.shiyu

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

// Its own sandbox: the activity installs CrashProtection, whose once-per-process state CrashProtectionTest expects fresh.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ComposeActivityStateTest {
    @Test
    fun chatCardAndProviderSurviveARestart() {
        val first = Robolectric.buildActivity(ComposeActivity::class.java).setup()
        val activity = first.get()
        val card = MainActivity.Card().apply { name = "白露"; greeting = "你来啦。" }
        activity.cards.add(card)
        val chat = activity.newChat(card)
        val provider = ComposeActivity.ProviderConfig("p1", "本机", "http://127.0.0.1:9/v1", "test-model")
        activity.saveCustomProviders(listOf(provider))
        activity.activateProvider(provider)
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(ComposeActivity::class.java).setup().get()
        assertEquals("白露", again.find(card.id)?.name)
        val restored = again.chats.single { it.id == chat.id }
        assertEquals(card.id, restored.cardId)
        assertTrue(restored.messages.any { it.body == "你来啦。" })
        assertEquals(provider, again.activeProvider())
        assertEquals("test-model", again.model())
    }
}
