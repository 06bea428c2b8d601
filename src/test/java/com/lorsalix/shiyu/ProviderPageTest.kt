package com.lorsalix.shiyu

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.lorsalix.shiyu.stubs.ChatServer
import com.lorsalix.shiyu.stubs.LocalHosts
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProviderPageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()
    private val server = ChatServer("sk-test", "alpha-model", "beta-model")

    private val endpoint = "https://api.relay.test/v1"

    @Before
    fun setUp() = LocalHosts.route("api.relay.test", server.endpoint().removeSuffix("/v1"))

    @After
    fun tearDown() {
        LocalHosts.unroute("api.relay.test")
        server.close()
    }

    private fun node(text: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        return rule.onNodeWithText(text)
    }

    private fun waitForText(text: String) =
        check(NewUser(rule).await { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }) { "no \"$text\"" }

    @Test
    fun addedProviderListsItsModelsAnswersTheTestAndBecomesActive() {
        val activity = rule.activity
        val user = NewUser(rule).start()
        user.open("我的", "模型设置", "模型供应商", "添加模型供应商（含本地）")
        node("供应商名称").performTextInput("本机中转")
        node("API 基础地址").performTextInput(endpoint)
        node("API Key").performTextInput("sk-test")
        user.tap("调用 API 获取模型")
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("alpha-model"))
        waitForText("beta-model")
        node("搜索模型").performTextInput("BETA") // the list narrows to the matching models
        rule.onNodeWithText("alpha-model").assertDoesNotExist()
        user.tap("beta-model")
        user.tap("测试模型连接")
        waitForText("模型已响应")
        node("收到：请只回复：连接成功")
        assertEquals("beta-model", server.requests.single().getString("model"))

        user.tap("保存并启用")
        val active = activity.activeProvider()!!
        assertEquals("本机中转" to "beta-model", active.name to active.model)
        assertEquals("$endpoint/models", activity.modelsEndpoint())
        assertEquals("sk-test", activity.key())
    }

    @Test
    fun aModelPickedOnTheModelPageStaysWithTheProvider() {
        val user = NewUser(rule)
        user.useProvider(server.endpoint(), model = "alpha-model")
        user.start().open("我的", "模型设置", "模型", "自动获取模型列表")
        waitForText("beta-model")
        user.open("beta-model", "保存", "模型供应商", "本机") // the provider chosen again
        user.back()
        rule.onNodeWithText("本机 · beta-model").assertExists() // the API page's header
        assertEquals("beta-model", rule.activity.model())
    }
}
