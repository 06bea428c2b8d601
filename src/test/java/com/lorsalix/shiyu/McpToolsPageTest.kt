package com.lorsalix.shiyu

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.lorsalix.shiyu.stubs.ChatServer
import com.lorsalix.shiyu.stubs.GitHubServer
import com.lorsalix.shiyu.stubs.LocalHosts
import com.lorsalix.shiyu.stubs.McpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class McpToolsPageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()
    private val mcp = McpServer("tok-1")
    private val github = GitHubServer()
    private val chatServer = ChatServer("sk-test", "role-model")

    @Before
    fun setUp() {
        LocalHosts.route("mcp.calc.test", mcp.base())
        LocalHosts.route("api.github.com", github.base())
        LocalHosts.route("raw.githubusercontent.com", github.base())
        github.putFile("acme/calc", ".mcp.json",
            """{"mcpServers":{"计算器":{"type":"http","url":"https://mcp.calc.test/mcp","headers":{"Authorization":"Bearer ${'$'}{TOKEN}"}}}}""")
    }

    @After
    fun tearDown() {
        listOf("mcp.calc.test", "api.github.com", "raw.githubusercontent.com").forEach(LocalHosts::unroute)
        mcp.close()
        github.close()
        chatServer.close()
    }

    private fun node(text: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        return rule.onNodeWithText(text)
    }

    private fun waitForText(text: String) =
        check(NewUser(rule).await { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }) { "no \"$text\"" }

    @Test
    fun serverImportedFromGitHubListsItsToolsAndAChatCallsOne() {
        val activity = rule.activity
        val user = NewUser(rule)
        user.useProvider(chatServer.endpoint())
        val chat = rule.runOnUiThread<MainActivity.Chat> { activity.togetherChat(MainActivity.Card().apply { name = "林" }.also(activity.cards::add)) }
        assertEquals(Page.MCP_TOOLS, user.start().open("我的", "模型设置", "角色工具与 MCP"))
        node("GitHub 项目链接").performTextInput("https://github.com/acme/calc")
        node("读取项目 MCP 配置").performClick()
        waitForText("发现 1 个可导入服务")
        node("添加").performClick()
        node("Bearer Token（必填）").performTextInput("tok-1")
        node("添加 MCP 服务").performClick()

        val server = McpToolClient.servers(activity).single()
        assertEquals("计算器" to "https://mcp.calc.test/mcp", server.name to server.endpoint)
        node("测试").performClick()
        assertTrue(user.await { runCatching { node("计算器：已读取 2 个工具：add、reverse") }.isSuccess }) // the answer comes back on the main thread

        user.back()
        user.back()
        user.open("消息", "林")
        user.type("用 add 算 2 和 3")
        user.tap("发送")
        check(user.await { chat.messages.last().body == "工具结果：5" }) { chat.messages.map { it.body }.toString() }
        assertEquals("tool", chatServer.requests.last().getJSONArray("messages").let { it.getJSONObject(it.length() - 1) }.getString("role"))
        assertEquals(listOf("tools/list", "tools/call"), mcp.methods.filter { it.startsWith("tools/") }.drop(1))
    }
}
