package com.lorsalix.shiyu

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.lorsalix.shiyu.stubs.BingServer
import com.lorsalix.shiyu.stubs.LocalHosts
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

    @Before
    fun setUp() = LocalHosts.route("www.bing.com", bing.base())

    @After
    fun tearDown() {
        LocalHosts.unroute("www.bing.com")
        bing.close()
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
        assertEquals(5, results.lines().count { it.startsWith("来源：https://example.org/") } + 2)
    }
}
