package com.lorsalix.shiyu

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.lorsalix.shiyu.stubs.AppServer
import com.lorsalix.shiyu.stubs.LocalHosts
import android.content.ClipboardManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The about and feedback pages against the app server's stand-in (BuildConfig's https://app.example routed to it). */
@RunWith(RobolectricTestRunner::class)
class AppServerPagesTest {
    @get:Rule val rule = createAndroidComposeRule<ComposeActivity>()
    private val server = AppServer()
    private val user = NewUser(rule)

    @Before fun route() = LocalHosts.route("app.example", server.base())

    @After fun stop() {
        LocalHosts.unroute("app.example")
        server.close()
    }

    private fun waitFor(condition: () -> Boolean) = check(user.await(15_000, condition)) { "timed out" }

    @Test
    fun updateFoundFromTheManifest() {
        server.publish(BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, "2026-11-02", "", "当前版本")
        server.publish("0.9.0", BuildConfig.VERSION_CODE + 1, "2026-12-01", "https://app-home.example/0.9.0", "新增数据抢救")
        user.start().open("我的", "关于时遇")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("检查更新"))
        rule.onNodeWithText("检查更新").performClick()
        waitFor { rule.activity.prefs.getString("update_version", "") == "0.9.0" }
        rule.onNodeWithText("当前版本 ${BuildConfig.VERSION_NAME}，可更新到 0.9.0。").assertExists() // the app's update dialog
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("发现新版本 0.9.0"))
        rule.onNodeWithText("https://app-home.example/0.9.0").assertExists()
        assertEquals(listOf("0.9.0", BuildConfig.VERSION_NAME), ReleaseHistory.cached(rule.activity.prefs).map { it.versionName })
    }

    @Test
    fun feedbackReachesTheServer() {
        user.start().open("我的", "反馈与建议")
        rule.onNodeWithText("问题报告").performClick()
        rule.onNodeWithText("反馈内容").performTextInput("切换深色模式后聊天背景没有变化")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("提交反馈"))
        rule.onNodeWithText("提交反馈").performClick()
        waitFor { rule.onAllNodes(hasText("反馈已提交，编号 FB-1")).fetchSemanticsNodes().isNotEmpty() }
        val received = server.feedback.single()
        assertEquals("bug", received.getString("category"))
        assertEquals("切换深色模式后聊天背景没有变化", received.getString("content"))
        assertEquals(BuildConfig.VERSION_NAME, received.getString("appVersion"))
    }

    @Test
    fun supportGroupRowCopiesTheNumberItShows() {
        user.start().open("我的", "支持我们")
        rule.onNodeWithText("123456789 · 点击复制").assertExists()
        user.tap("时遇交流群")
        val clip = rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        assertEquals("123456789", clip.toString())
    }
}
