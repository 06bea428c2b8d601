package com.lorsalix.shiyu

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class AppearanceTest {
    @get:Rule val rule = createAndroidComposeRule<ComposeActivity>()

    /** The appearance pages under the theme the activity's settings name, as the app shell shows them. */
    private fun show() {
        val activity = rule.activity
        rule.runOnUiThread {
            activity.setContent {
                var mode by remember { mutableIntStateOf(activity.themeModeSetting()) }
                var style by remember { mutableIntStateOf(activity.themeStyleSetting()) }
                MaterialTheme(themePalette(style, mode == 2)) {
                    Surface(color = MaterialTheme.colorScheme.background) {
                        if (activity.composePage == Page.CHAT_APPEARANCE) activity.ChatAppearancePage()
                        else activity.AppearancePage(mode, { mode = it }, style, { style = it })
                    }
                }
            }
        }
    }

    /** The colours on screen of the page background and of my preview bubble (in its padding, left of the text). */
    private fun screenColors(): Pair<Int, Int> {
        rule.waitForIdle()
        val bubble = rule.onNodeWithText("还不错，刚换了聊天样式。").fetchSemanticsNode().boundsInWindow
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        return bitmap.getPixel(view.width - 4, 20) to bitmap.getPixel(bubble.left.toInt() - 4, bubble.center.y.toInt())
    }

    @Test
    fun themeAndChatAppearanceSurviveARestart() {
        show()
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("深色"))
        rule.onNodeWithText("深色").performClick()
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("青岚"))
        rule.onNodeWithText("青岚").performClick()
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("聊天页面样式"))
        rule.onNodeWithText("聊天页面样式").performClick()
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("自定义我的气泡颜色"))
        rule.onNodeWithText("自定义我的气泡颜色").performTextReplacement("#2F8073")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("还不错，刚换了聊天样式。"))
        val expected = 0xFF101514.toInt() to 0xFF2F8073.toInt()
        assertEquals(expected, screenColors())
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("保存"))
        rule.onNodeWithText("保存").performClick()

        rule.activityRule.scenario.recreate()
        rule.activity.setComposePage(Page.CHAT_APPEARANCE)
        show()
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("还不错，刚换了聊天样式。"))
        assertEquals(expected, screenColors())
    }
}
