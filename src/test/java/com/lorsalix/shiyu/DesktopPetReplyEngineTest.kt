package com.lorsalix.shiyu

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lorsalix.shiyu.stubs.ChatServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DesktopPetReplyEngineTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE)
    private lateinit var server: ChatServer

    @Before
    fun setUp() {
        server = ChatServer("sk-test", "role-model")
        prefs.edit().putString("endpoint", server.endpoint()).putString("model", "role-model").commit()
        SecureStore(context).put("sk-test")
        val card = MainActivity.Card().apply { id = "c1"; name = "林"; persona = "温柔的学姐"; greeting = "你来啦" }
        AppDb(context).use { it.saveState(JSONObject().put("cards", org.json.JSONArray().put(card.json())).toString()) }
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun petMessageGetsTheRolesReplyAndIsSaved() {
        val result = DesktopPetReplyEngine.reply(context, "c1", "在吗", null)
        assertEquals("收到：在吗", result.text)
        val system = server.requests.single().getJSONArray("messages").getJSONObject(0).getString("content")
        assertTrue(system, system.contains("林") && system.contains("温柔的学姐"))
        val chats = JSONObject(AppDb(context).use { it.loadState() }).getJSONArray("chats")
        val chat = MainActivity.Chat.from(chats.getJSONObject(0))
        assertEquals(listOf("你来啦", "在吗", "收到：在吗"), chat.messages.map { it.body })
        assertEquals("c1", chat.messages.last().speakerCardId)
    }

    @Test
    fun petMessageGoesToTheRolesLatestChat() {
        val card = MainActivity.Card().apply { id = "c1"; name = "林" }
        val older = MainActivity.Chat().apply { id = "old"; cardId = "c1"; updated = 1_000L }
        val newer = MainActivity.Chat().apply { id = "new"; cardId = "c1"; updated = 2_000L }
        AppDb(context).use { it.saveState(JSONObject().put("cards", org.json.JSONArray().put(card.json()))
            .put("chats", org.json.JSONArray().put(older.json()).put(newer.json())).toString()) }
        DesktopPetReplyEngine.reply(context, "c1", "在吗", null)
        val chats = JSONObject(AppDb(context).use { it.loadState() }).getJSONArray("chats")
        val saved = (0 until chats.length()).map { MainActivity.Chat.from(chats.getJSONObject(it)) }.associateBy { it.id }
        assertEquals(listOf("在吗", "收到：在吗"), saved.getValue("new").messages.map { it.body })
        assertEquals(emptyList<String>(), saved.getValue("old").messages.map { it.body })
    }

    @Test
    fun rejectedKeyFailsWithTheProvidersStatus() {
        SecureStore(context).put("sk-wrong")
        try {
            DesktopPetReplyEngine.reply(context, "c1", "在吗", null)
            fail()
        } catch (e: IllegalStateException) {
            assertTrue(e.message, e.message!!.contains("HTTP 401"))
        }
        assertEquals(0L, prefs.getLong("active_generation_until", 0L))
    }
}
