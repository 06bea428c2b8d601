package com.lorsalix.shiyu

import android.graphics.BitmapFactory
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.lorsalix.shiyu.stubs.ImageServer
import com.lorsalix.shiyu.stubs.LocalHosts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageGenerationPageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()
    private val server = ImageServer("sk-img")

    @Before
    fun setUp() = LocalHosts.route("images.example.test", server.endpoint().removeSuffix("/v1"))

    @After
    fun tearDown() {
        LocalHosts.unroute("images.example.test")
        server.close()
    }

    private fun field(text: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        return rule.onNode(hasText(text) and hasSetTextAction())
    }

    @Test
    fun savedImageProviderGeneratesAnImageFromThePrompt() {
        val activity = rule.activity
        val user = NewUser(rule).start()
        assertEquals(Page.IMAGE_GENERATION, user.open("我的", "模型设置", "生图模型"))
        field("供应商名称").performTextInput("云端生图")
        field("Images 接口地址").performTextInput("https://images.example.test/v1/images/generations")
        field("生图模型").performTextInput("paint-1")
        field("API Key").performTextInput("sk-img")
        field("尺寸（如 1024x1024）").apply { performTextClearance(); performTextInput("64x48") }
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("保存"))
        rule.onNodeWithText("保存").performClick()
        assertEquals("paint-1", activity.prefs.getString("image_generation_model", ""))
        user.open("生图模型") // saving went back to the model settings; the saved provider is listed on reopening
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("openai · paint-1"))

        val file = java.io.File(activity.generateImage("一只红色的狐狸", ""))
        val bitmap = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(64 to 48, bitmap.width to bitmap.height)
        assertEquals(ImageServer.colorFor("一只红色的狐狸"), bitmap.getPixel(10, 10) and 0xFFFFFF)
        assertEquals("paint-1", server.requests.single().getString("model"))
    }

    @Test
    fun theChatDrawsWithTheInAppEngineAfterTheRequestIsConfirmed() {
        ReflectionHelpers.setStaticField(android.os.Build::class.java, "SUPPORTED_ABIS", arrayOf("arm64-v8a"))
        val activity = rule.activity
        val spec = LocalModelRepository.find("sd15_q4")!! // a sparse file of its full size stands for the downloaded model
        LocalModelRepository.file(activity, spec).apply { parentFile!!.mkdirs() }
            .let { java.io.RandomAccessFile(it, "rw").use { f -> f.write("GGUF".toByteArray()); f.setLength(spec.expectedBytes) } }
        val chat = rule.runOnUiThread<MainActivity.Chat> {
            activity.togetherChat(MainActivity.Card().apply { name = "林" }.also { activity.cards.add(it) })
        }
        val user = NewUser(rule).start()
        user.open("我的", "模型设置", "App 内本地模型", "在 App 内使用") // enables generation with the in-app engine
        user.back()
        user.back()
        user.open("消息", "林", "更多功能", "生图")
        rule.onNode(hasText("画面描述") and hasSetTextAction()).performTextInput("一只红色的狐狸")
        user.tap("生成")
        val request = chat.messages.single { it.messageType == "image_request" }
        assertEquals(false, request.loading) // each generation is confirmed first: the request waits with its prompt
        user.tap("生成")
        user.await(30_000) { request.messageType == "image" }
        val bitmap = BitmapFactory.decodeFile(request.image)
        assertEquals(384 to 384, bitmap.width to bitmap.height)
    }
}
