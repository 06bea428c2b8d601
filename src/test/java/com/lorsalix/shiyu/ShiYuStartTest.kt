package com.lorsalix.shiyu

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lorsalix.shiyu.stubs.ChatServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: launches ComposeActivity as a new user meets it, with the stand-ins running on 127.0.0.1, prints the
 * texts on each screen and writes a PNG of it to target/start-N.png.
 * Run it alone with `mvn -B -q test -Dtest=ShiYuStartTest` (README); it also runs with the other tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-mdpi")
class ShiYuStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComposeActivity>()
    private var screen = 0

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()) + node.children.flatMap { texts(it) }

    private fun show(): List<String> {
        compose.waitForIdle()
        val shown = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { texts(it) }
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-${++screen}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen $screen (${compose.activity.composePage}) -> ${file.path}\n" + shown.joinToString("\n") { "  $it" })
        return shown
    }

    @Test
    fun newUserPassesTheAgeConfirmationAndReachesTheTabs() = ChatServer("sk-local", "local-model").use { chat ->
        println("stand-ins: chat provider ${chat.endpoint()}")
        check(show().contains("正在准备"))
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("进入时遇").performClick()
        check(show().contains("我已年满 18 周岁"))
        compose.onNodeWithText("确认并进入").assertIsNotEnabled()
        // The terms open from here; going back returns to the confirmation, never past it.
        compose.onNodeWithText("查看服务条款与隐私说明").performClick()
        check(compose.activity.composePage == Page.TERMS)
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        check(compose.activity.composePage == Page.ADULT_CONFIRM)
        compose.onNodeWithText("我已年满 18 周岁").performClick()
        compose.onNodeWithText("确认并进入").assertIsNotEnabled() // both answers are needed
        compose.onNodeWithText("我已阅读并同意服务条款").performClick()
        compose.onNodeWithText("确认并进入").performClick()
        check(show().contains("下一步"))
        compose.onNodeWithText("下一步").performClick()
        compose.onNodeWithText("下一步").performClick()
        compose.onNodeWithText("开始使用").performClick()
        check(show().contains("以后再说"))
        compose.onNodeWithText("以后再说").performClick()
        check(compose.activity.composePage == Page.MAIN)
        show()
        for (tab in listOf("角色", "朋友圈", "我的")) {
            compose.onNode(hasText(tab) and hasClickAction()).performClick()
            show()
        }
    }
}
