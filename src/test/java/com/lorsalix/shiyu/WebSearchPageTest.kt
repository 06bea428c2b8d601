package com.lorsalix.shiyu

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.lorsalix.shiyu.stubs.BingServer
import com.lorsalix.shiyu.stubs.ChatServer
import com.lorsalix.shiyu.stubs.LocalHosts
import com.lorsalix.shiyu.stubs.TavilyServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebSearchPageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()
    private val bing = BingServer()
    private val tavily = TavilyServer("tv-key")
    private val chatServer = ChatServer("sk-test", "role-model")

    @Before
    fun setUp() {
        LocalHosts.route("www.bing.com", bing.base())
        LocalHosts.route("api.tavily.com", tavily.base())
    }

    @After
    fun tearDown() {
        listOf("www.bing.com", "api.tavily.com").forEach(LocalHosts::unroute)
        listOf(bing, tavily, chatServer).forEach(AutoCloseable::close)
    }

    @Test
    fun searchTestReachesBingAndResultsComeFromTheQuery() {
        val activity = rule.activity
        val user = NewUser(rule).start()
        user.open("我的", "模型设置", "联网搜索", "测试搜索")
        check(user.await { ShadowToast.showedToast("搜索连接成功") }) { "no toast; error: " + activity.lastApiError }
        assertEquals(listOf("今天有什么值得关注的科技新闻"), bing.queries)
        assertTrue(activity.prefs.getBoolean("web_search_enabled", false))

        val results = activity.searchWeb("时语 更新")
        assertTrue(results, results.startsWith("1. 时语 更新 - 结果 1\n关于「时语 更新」的第 1 条资料"))
        assertEquals(3, results.lines().count { it.startsWith("来源：https://example.org/") })
    }

    @Test
    fun aChatSearchesByItselfThroughTheChosenProvider() {
        val activity = rule.activity
        val user = NewUser(rule)
        user.useProvider(chatServer.endpoint())
        rule.runOnUiThread { activity.togetherChat(MainActivity.Card().apply { name = "林" }.also(activity.cards::add)) }
        user.start().open("我的", "模型设置", "联网搜索", "Tavily")
        rule.onNodeWithText("搜索 API Key").performTextInput("tv-key")
        user.open("保存")
        user.back()
        user.open("消息", "林")
        user.type("今天有什么科技新闻？")
        user.tap("发送")
        check(user.await { chatServer.requests.isNotEmpty() }) { "no chat request" }
        assertEquals(listOf("今天有什么科技新闻？"), tavily.queries)
        assertTrue(bing.queries.isEmpty())
        assertTrue(chatServer.requests.single().getJSONArray("messages").toString().contains("Tavily 关于「今天有什么科技新闻？」的第 1 条摘要"))
    }
}
