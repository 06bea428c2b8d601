package com.lorsalix.shiyu

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class AppearanceTest {
    @get:Rule val rule = createAndroidComposeRule<ComposeActivity>()
    private val user = NewUser(rule)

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
        user.start().open("我的", "外观与动画", "深色", "青岚", "聊天页面样式")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("自定义我的气泡颜色"))
        rule.onNodeWithText("自定义我的气泡颜色").performTextReplacement("#2F8073")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("还不错，刚换了聊天样式。"))
        val expected = 0xFF101514.toInt() to 0xFF2F8073.toInt()
        assertEquals(expected, screenColors())
        user.tap("保存")

        rule.activityRule.scenario.recreate()
        rule.mainClock.advanceTimeBy(1_000) // the start-up page's button is ready
        user.open("进入时遇", "我的", "外观与动画", "聊天页面样式")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("还不错，刚换了聊天样式。"))
        assertEquals(expected, screenColors())
    }

    @Test
    fun glassUiAppliesAtOnce() {
        user.start().open("我的", "实验性功能")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("全 App 玻璃材质 UI"))
        fun cardColor(): Int { // the settings card beside the switch
            rule.waitForIdle()
            val title = rule.onNodeWithText("全 App 玻璃材质 UI").fetchSemanticsNode().boundsInWindow
            val view = rule.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            rule.runOnUiThread { view.draw(Canvas(bitmap)) }
            return bitmap.getPixel(title.left.toInt() - 3, title.center.y.toInt())
        }
        val solid = cardColor()
        user.tap("全 App 玻璃材质 UI")
        assertNotEquals(Integer.toHexString(solid), Integer.toHexString(cardColor()))
    }

    @Test
    fun aSavedChatStyleKeepsTheReplySuggestionButton() {
        rule.runOnUiThread {
            val card = MainActivity.Card().apply { name = "林"; greeting = "你来啦" }
            rule.activity.cards.add(card)
            rule.activity.togetherChat(card).messages.single().messageType = "text"
        }
        user.start().open("我的", "外观与动画")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("气泡间距 8 dp")) // the spacing the chat uses
        user.open("聊天页面样式", "保存")
        user.back()
        user.open("消息", "林")
        rule.onNodeWithContentDescription("推荐回复").assertExists()
    }
}
