package com.lorsalix.shiyu

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lorsalix.shiyu.stubs.ChatServer
import com.lorsalix.shiyu.stubs.QqOpenPlatform
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class QqBotServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE)
    private lateinit var chat: ChatServer
    private lateinit var qq: QqOpenPlatform

    @Before
    fun setUp() {
        chat = ChatServer("sk-test", "role-model")
        qq = QqOpenPlatform("102000001", "bot-secret")
        System.setProperty("javax.net.ssl.trustStore", qq.trustStore().path)
        System.setProperty("javax.net.ssl.trustStorePassword", QqOpenPlatform.STORE_PASSWORD)
        prefs.edit()
            .putString("endpoint", chat.endpoint()).putString("model", "role-model")
            .putString("qqbot_token_url", qq.tokenUrl()).putString("qqbot_api_base", qq.apiBase()).commit()
        SecureStore(context).put("sk-test")
        val card = MainActivity.Card().apply { id = "c1"; name = "林"; persona = "温柔的学姐" }
        AppDb(context).use { it.saveState(JSONObject().put("cards", JSONArray().put(card.json())).toString()) }
    }

    @After
    fun tearDown() {
        System.clearProperty("javax.net.ssl.trustStore")
        System.clearProperty("javax.net.ssl.trustStorePassword")
        chat.close()
        qq.close()
    }

    @Test
    fun qqMessageGetsTheRolesReply() {
        SecureStore(context).putNamed(QqBotClient.secretKey("bot1"), "bot-secret")
        QqBotClient.saveAccounts(context, listOf(QqBotClient.Account("bot1", "小林", "102000001", "c1", "", true)))
        val service = Robolectric.buildService(QqBotService::class.java, shadowOf(context).nextStartedService)
            .create().startCommand(0, 1)
        try {
            assertTrue("the bot never identified at the gateway", qq.awaitIdentified(15_000))
            val id = qq.pushC2cMessage("user-openid-1", "在吗")
            val sent = qq.sent.poll(20, TimeUnit.SECONDS)
            assertNotNull(sent)
            assertEquals("收到：在吗", sent.getString("content"))
            assertEquals("user-openid-1", sent.getString("openid"))
            assertEquals(id, sent.getString("msg_id"))
        } finally {
            service.destroy()
        }
    }
}
