package com.lorsalix.shiyu

import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.lorsalix.shiyu.stubs.ChatServer
import com.lorsalix.shiyu.stubs.FileServer
import com.lorsalix.shiyu.stubs.LocalHosts
import com.lorsalix.shiyu.stubs.MojiWeatherServer
import com.lorsalix.shiyu.stubs.QqOpenPlatform
import com.lorsalix.shiyu.stubs.WeixinLinkServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAccessibilityService
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

// A tall screen: the pages' buttons fit whole once scrolled to. Native graphics: the Weixin test scans the QR code drawn on screen.
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class BotPagesTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val user = NewUser(rule)

    @Before
    fun role() {
        rule.runOnUiThread {
            rule.activity.cards.add(MainActivity.Card().apply { id = "c1"; name = "林" })
            rule.activity.save()
        }
        user.start()
    }

    private fun click(text: String) {
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
        rule.onAllNodes(hasText(text))[0].performClick()
        rule.waitForIdle()
    }

    private fun type(label: String, text: String) {
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasSetTextAction() and hasText(label))
        rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
    }

    private fun waitFor(what: String, seconds: Long = 20, ok: () -> Boolean) {
        // waitUntil doesn't run the main looper: the app's main.post callbacks (toasts, state) need it
        rule.waitUntil(what, seconds * 1000) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); ok() }
    }

    private fun shown(text: String, substring: Boolean = false) =
        rule.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()

    /** The next service started of [type] (others started meanwhile are passed over). */
    private fun started(type: Class<out Service>): Intent =
        generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == type.name }

    /** The views of the desktop pet's overlay windows. */
    private fun petViews(pet: Service): List<View> {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return Shadow.extract<ShadowWindowManagerImpl>(pet.getSystemService(WindowManager::class.java)).views.flatMap(::all)
    }

    private fun visible(v: View): Boolean = v.visibility == View.VISIBLE && ((v.parent as? View)?.let(::visible) ?: true)

    private fun petBubbles(pet: Service) = petViews(pet).filter { it is TextView && it !is Button && it !is EditText && visible(it) }.map { (it as TextView).text.toString() }

    @Test
    fun qqBotConfiguredOnItsPageConnects() = ChatServer("sk-test", "role-model").use { chat ->
        user.useProvider(chat.endpoint())
        QqOpenPlatform("102000001", "bot-secret").use { qq ->
            System.setProperty("javax.net.ssl.trustStore", qq.trustStore().path)
            System.setProperty("javax.net.ssl.trustStorePassword", QqOpenPlatform.STORE_PASSWORD)
            rule.activity.prefs.edit().putString("qqbot_token_url", qq.tokenUrl()).putString("qqbot_api_base", qq.apiBase()).commit()
            user.open("我的", "实验性功能", "官方 QQ Bot")
            type("Bot 名称", "小林")
            type("AppID", "102000001")
            type("AppSecret", "bot-secret")
            click("林")
            click("添加 Bot")
            val account = QqBotClient.accounts(app).single()
            assertEquals(listOf("小林", "102000001", "c1"), listOf(account.name, account.appId, account.cardId))
            val service = Robolectric.buildService(QqBotService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            try {
                assertTrue("the bot never identified at the gateway", qq.awaitIdentified(15_000))
                waitFor("the page shows the bot connected") { shown("已连接 · 林", substring = true) }
                val id = qq.pushGroupAtMessage("group-openid-1", "member-openid-1", "大家好")
                val sent = qq.sent.poll(20, java.util.concurrent.TimeUnit.SECONDS)!!
                assertEquals(listOf("收到：大家好", "group-openid-1", id), listOf(sent.getString("content"), sent.getString("group_openid"), sent.getString("msg_id")))
            } finally {
                service.destroy()
                System.clearProperty("javax.net.ssl.trustStore")
                System.clearProperty("javax.net.ssl.trustStorePassword")
            }
        }
    }

    @Test
    fun weixinLinkIsMadeByScanningThePagesQrCode() {
        val weixin = WeixinLinkServer.start()
        LocalHosts.route("ilinkai.weixin.qq.com", weixin.base())
        try {
            user.open("我的", "实验性功能", "将角色接入微信")
            click("林")
            click("生成连接二维码")
            waitFor("the QR code is shown") { rule.onAllNodes(hasContentDescription("微信登录二维码")).fetchSemanticsNodes().isNotEmpty() }
            weixin.scan(scanScreen(), "owner@im.wechat")
            waitFor("the connected role is listed") { shown("已连接角色") }
            val account = WeixinLinkClient.accounts(app).single()
            assertEquals("c1", account.cardId)
            assertEquals("owner@im.wechat", account.ownerId)
        } finally {
            LocalHosts.unroute("ilinkai.weixin.qq.com")
            weixin.stop()
        }
    }

    /** Reads the QR code drawn on the screen, as the phone's camera would. */
    private fun scanScreen(): String {
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun desktopPetIsEnabledFromItsPage() {
        ShadowSettings.setCanDrawOverlays(true)
        user.open("我的", "桌宠模式")
        click("显示角色桌宠")
        val prefs = rule.activity.prefs
        assertTrue(prefs.getBoolean("experimental_desktop_pet_enabled", false))
        assertEquals("c1", prefs.getString("experimental_desktop_pet_card_id", ""))
        assertEquals(DesktopPetService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        click("大")
        assertEquals(144, prefs.getInt("experimental_desktop_pet_size", 0))
        assertTrue(shown("悬浮头像 144 dp · 大型"))
    }

    @Test
    fun desktopPetSpeaksItsReplyOnlyAndShowsTheGreenNotice() = ChatServer("sk-test", "role-model").use { chat ->
        user.useProvider(chat.endpoint())
        ShadowSettings.setCanDrawOverlays(true)
        user.open("我的", "桌宠模式")
        click("仅语音")
        click("绿色提示")
        click("显示角色桌宠")
        val pet = Robolectric.buildService(DesktopPetService::class.java, started(DesktopPetService::class.java)).create().startCommand(0, 1).get()
        val avatar = petViews(pet).first { it.contentDescription == "林" }
        avatar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        avatar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5f, 5f, 0))
        petViews(pet).filterIsInstance<EditText>().single().setText("在吗")
        petViews(pet).filterIsInstance<Button>().single().performClick()
        waitFor("the pet's voice") { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        voice.onInitListener.onInit(TextToSpeech.SUCCESS)
        waitFor("the reply spoken") { voice.lastSpokenText == "收到：在吗" }
        assertTrue(petBubbles(pet).toString(), petBubbles(pet).none { it.contains("收到") }) // no bubble
        assertTrue(petViews(pet).any { it.contentDescription == "新消息" && visible(it) })
        // the pet and yandere mode each keep their own foreground notification
        Robolectric.buildService(YandereMessageService::class.java).create()
        val titles = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getString("android.title") }
        assertTrue(titles.toString(), titles.containsAll(listOf("桌宠正在陪伴", "病娇模式已开启")))
    }

    @Test
    fun screenTextIsHandedToThePetWhichAnswersAboutIt() = ChatServer("sk-test", "role-model").use { chat ->
        user.useProvider(chat.endpoint())
        ShadowSettings.setCanDrawOverlays(true)
        user.open("我的", "桌宠模式")
        click("显示角色桌宠")
        val pet = Robolectric.buildService(DesktopPetService::class.java, started(DesktopPetService::class.java)).create().startCommand(0, 1)
        click("桌宠屏幕分析")
        // 时语 enabled in the accessibility settings; a news app comes to the front
        val reader = Robolectric.buildService(ScreenContextAccessibilityService::class.java).create().get()
        val window = AccessibilityNodeInfo.obtain().apply { text = "今日新闻" }
        shadowOf(window).addChild(AccessibilityNodeInfo.obtain().apply { text = "台风明天登陆" })
        Shadow.extract<ShadowAccessibilityService>(reader).setRootInActiveWindow(window)
        reader.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = "com.example.news" })
        pet.withIntent(started(DesktopPetService::class.java)).startCommand(0, 2)
        waitFor("the pet's answer") { petBubbles(pet.get()).any { it.startsWith("收到：") && it.contains("台风明天登陆") } }
        assertTrue(chat.requests.single().getJSONArray("messages").toString().contains("今日新闻\\n台风明天登陆"))
    }

    @Test
    fun live2dPanelShowsTheCoreDownloadWithoutReopening() = FileServer().use { files ->
        val core = "var Live2DCubismCore;(function(){/* stand-in core */})();\n".repeat(3000).toByteArray()
        rule.activity.prefs.edit().putString(Live2DRepository.KEY_CORE_URL, files.put("/live2dcubismcore.min.js", core)).commit()
        user.open("我的", "桌宠模式")
        click("Live2D")
        assertTrue(shown("需要先下载 Live2D Cubism Core"))
        click("一键下载 Core")
        Robolectric.buildService(Live2DCoreDownloadService::class.java, started(Live2DCoreDownloadService::class.java)).create().startCommand(0, 1)
        waitFor("the panel shows the Core ready") { shown("Cubism Core 已就绪") }
    }

    @Test
    fun weatherConditionIsFetchedAndShown() {
        MojiWeatherServer("moji-code").use { moji ->
            moji.setWeather("2", "北京", "晴", 24, "40", "东南风", "2")
            user.open("我的", "现实感知增强")
            click("墨迹天气")
            type("城市 ID", "2")
            type("AppCode", "moji-code")
            type("实况天气接口（留空用默认）", moji.conditionUrl())
            click("测试天气")
            waitFor("the weather toast") { ShadowToast.getTextOfLatestToast()?.startsWith("天气查询") == true }
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("天气查询成功：北京 实况：晴，24℃，湿度 40%，东南风 2级"))
            assertEquals("moji-code", rule.activity.secure.getNamed("moji_weather_app_code"))
        }
    }

    @Test
    fun withWeatherOnTheRoleIsToldTheWeather() = ChatServer("sk-test", "role-model").use { server ->
        MojiWeatherServer("moji-code").use { moji ->
            moji.setWeather("2", "北京", "小雨", 18, "80", "北风", "3")
            user.useProvider(server.endpoint())
            rule.runOnUiThread { rule.activity.togetherChat(rule.activity.cards.single()) }
            user.open("我的", "现实感知增强")
            click("墨迹天气")
            type("城市 ID", "2")
            type("AppCode", "moji-code")
            type("实况天气接口（留空用默认）", moji.conditionUrl())
            type("预报接口（留空用默认）", moji.forecastUrl())
            click("保存")
            user.back()
            user.open("消息", "林")
            user.type("今天要带伞吗")
            user.tap("发送")
            waitFor("the role's request") { server.requests.isNotEmpty() }
            val system = server.requests.single().getJSONArray("messages").getJSONObject(0).getString("content")
            assertTrue(system, system.contains("北京 实况：小雨，18℃"))
        }
    }

    @Test
    fun experimentalSwitchesTakeEffect() {
        val activity = rule.activity
        val prefs = activity.prefs
        user.open("我的", "实验性功能")
        val protectedBefore = CrashProtection.isEnabled(activity)
        click("闪退保护")
        assertEquals(!protectedBefore, CrashProtection.isEnabled(activity))
        click("底部输入栏美化")
        click("聊天顶部栏透明")
        assertFalse(shown("材质不透明度", substring = true))
        click("全 App 玻璃材质 UI")
        assertTrue(prefs.getBoolean("experimental_input_glass", false))
        assertTrue(prefs.getBoolean("experimental_transparent_top", false))
        assertTrue(prefs.getBoolean("global_glass_ui", false))
        assertTrue(shown("材质不透明度 72%"))

        user.back()
        user.open("桌宠模式")
        click("桌宠屏幕分析")
        assertTrue(prefs.getBoolean("experimental_screen_context_enabled", false))
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
