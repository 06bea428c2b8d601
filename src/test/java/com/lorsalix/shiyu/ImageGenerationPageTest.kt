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
}
