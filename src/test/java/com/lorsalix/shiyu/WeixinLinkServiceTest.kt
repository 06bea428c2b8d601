package com.lorsalix.shiyu

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lorsalix.shiyu.stubs.ChatServer
import com.lorsalix.shiyu.stubs.LocalHosts
import com.lorsalix.shiyu.stubs.WeixinLinkServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeixinLinkServiceTest {
    @Test
    fun scannedRoleAnswersItsWeixinUser() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val weixin = WeixinLinkServer.start()
        val chat = ChatServer("sk-test", "role-model")
        LocalHosts.route("ilinkai.weixin.qq.com", weixin.base())
        try {
            context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE).edit()
                .putString("endpoint", chat.endpoint()).putString("model", "role-model").commit()
            SecureStore(context).put("sk-test")
            val card = MainActivity.Card().apply { id = "c1"; name = "林" }
            AppDb(context).use { it.saveState(JSONObject().put("cards", JSONArray().put(card.json())).toString()) }

            val login = WeixinLinkClient.startLogin(context, "c1")
            assertEquals("wait", WeixinLinkClient.pollLogin(context).status)
            weixin.scan(login.qrUrl, "owner@im.wechat")
            assertEquals("confirmed", WeixinLinkClient.pollLogin(context).status)
            assertEquals(WeixinLinkService::class.java.name,
                shadowOf(context as android.app.Application).nextStartedService.component!!.className)

            val service = Robolectric.buildService(WeixinLinkService::class.java).create()
            weixin.queueText("owner@im.wechat", "在吗")
            val deadline = System.currentTimeMillis() + 15000
            while (weixin.replies().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(100)
            service.destroy()
            val reply = weixin.replies().single()
            assertEquals("owner@im.wechat", reply.toUserId)
            assertEquals("收到：在吗", reply.text)
        } finally {
            LocalHosts.unroute("ilinkai.weixin.qq.com")
            chat.close()
            weixin.stop()
        }
    }
}
