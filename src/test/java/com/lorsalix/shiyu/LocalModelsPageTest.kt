package com.lorsalix.shiyu

import android.os.Build
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the other tests that load the native stand-in (a JNI library loads in one class loader only)
class LocalModelsPageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()

    @After
    fun tearDown() = LocalLlamaEngine.release()

    private fun node(text: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        return rule.onNodeWithText(text)
    }

    /** A sparse file of the model's full size stands for the downloaded GGUF (on an arm64 device). */
    private fun installModel(): LocalModelRepository.ModelSpec {
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_ABIS", arrayOf("arm64-v8a"))
        val spec = LocalModelRepository.find("qwen25_05b_q4")!!
        LocalModelRepository.file(rule.activity, spec).apply { parentFile!!.mkdirs() }
            .let { RandomAccessFile(it, "rw").use { f -> f.write("GGUF".toByteArray()); f.setLength(spec.expectedBytes) } }
        return spec
    }

    @Test
    fun installedModelIsUsedInAppAndAnswersTheConnectionTest() {
        val activity = rule.activity
        val spec = installModel()

        val user = NewUser(rule).start()
        user.open("我的", "模型设置", "App 内本地模型")
        node("约 500 MB · 已安装")
        user.tap("在 App 内使用")
        val provider = activity.activeProvider()!!
        assertEquals("local://in-app" to spec.fileName, provider.endpoint to provider.model)

        user.back()
        assertEquals(Page.ADD_PROVIDER, user.open("模型供应商", "编辑供应商", "测试模型连接"))
        // the answer shows below the button: on Robolectric's small screen the list is scrolled to it to see it
        check(user.await { runCatching { node("模型已响应") }.isSuccess }) { "no answer from the model" }
        node("[${spec.fileName} t=0.80 max=256]  -> 请只回复：连接成功")
    }

    @Test
    fun inAppModelAnswersInTheChat() {
        val spec = installModel()
        val card = MainActivity.Card().apply { name = "林" }
        rule.runOnUiThread { rule.activity.cards.add(card); rule.activity.togetherChat(card) }
        val user = NewUser(rule).start()
        user.open("我的", "模型设置", "App 内本地模型", "在 App 内使用")
        user.back()
        user.back()
        user.open("消息", "林")
        user.type("你好")
        user.tap("发送")
        check(user.await { rule.onAllNodes(hasText("-> 用户：你好", substring = true)).fetchSemanticsNodes().isNotEmpty() }) { "no answer from the in-app model" }
        val reply = rule.activity.chats.single().messages.last().body
        assertTrue(reply, reply.startsWith("[${spec.fileName}") && reply.contains("你是 林"))
    }
}
