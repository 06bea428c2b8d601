package com.lorsalix.shiyu

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(qualifiers = "w420dp-h1100dp")
@RunWith(RobolectricTestRunner::class)
class WorldGamesTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComposeActivity>()

    /** The user's move: the first cell/card they may take, each turn, until the game names a result. */
    private fun playToTheEnd(moves: SemanticsMatcher, result: SemanticsMatcher): String {
        repeat(200) {
            compose.mainClock.advanceTimeBy(1_000) // the role takes its time to move
            compose.waitForIdle()
            val end = compose.onAllNodes(result).fetchSemanticsNodes()
            if (end.isNotEmpty()) return end.first().config[SemanticsProperties.Text].joinToString()
            val options = compose.onAllNodes(moves and isEnabled())
            if (options.fetchSemanticsNodes().isNotEmpty()) options[0].performClick()
        }
        fail("the game did not end")
        return ""
    }

    @Test
    fun aGameOpenedFromAChatIsPlayedWithThatChatsRole() {
        val activity = compose.activity
        compose.runOnUiThread {
            activity.cards.add(MainActivity.Card().apply { name = "林" })
            activity.togetherChat(MainActivity.Card().apply { name = "白露" }.also { activity.cards.add(it) })
        }
        val user = NewUser(compose).start()
        user.open("我的", "小世界", "林") // 林 is invited into the small world first
        user.back()
        assertEquals(Page.WORLD_GAMES, user.open("消息", "白露", "更多功能", "游戏"))
        compose.onNodeWithText("和 白露 一起玩").assertExists()
    }

    @Test
    fun choosingAPartnerLeavesTheWorldsRolesAsTheyWere() {
        val activity = compose.activity
        compose.runOnUiThread { listOf("林", "白露").forEach { activity.cards.add(MainActivity.Card().apply { name = it }) }; activity.save() }
        val user = NewUser(compose).start()
        user.open("我的", "小世界", "林", "白露")
        user.back()
        val world = activity.worldRoleIds()
        assertEquals(2, world.size)
        user.open("游戏房", "白露", "白露") // chosen, then tapped again
        compose.onNodeWithText("和 白露 一起玩").assertExists()
        assertEquals(world, activity.worldRoleIds())
    }

    @Test
    fun eachGameIsPlayedToAnEndAgainstARole() {
        val activity = compose.activity
        compose.runOnUiThread { activity.cards.add(MainActivity.Card().apply { name = "林" }); activity.save() }
        NewUser(compose).start().open("我的", "游戏房")
        compose.onNodeWithText("和 林 一起玩").assertExists()
        val finished = hasText("你赢了", substring = true) or hasText("林 赢了", substring = true) or hasText("平局")

        val gomokuCell = SemanticsMatcher("gomoku cell") { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() in setOf("", "●", "○") } and hasClickAction()
        playToTheEnd(gomokuCell, finished)

        compose.onNodeWithText("井字棋").performClick()
        playToTheEnd(hasContentDescription("井字棋", substring = true) and hasClickAction(), finished)

        compose.onNodeWithText("抽鬼牌").performClick()
        playToTheEnd(hasText("?") and hasClickAction(), finished)
        // 重新洗牌 deals a new round (dealt again while a deal is decided by itself, about 1 in 90)
        repeat(3) { if (compose.onAllNodes(finished).fetchSemanticsNodes().isNotEmpty()) NewUser(compose).tap("重新洗牌") }
        compose.onNodeWithText("轮到你从 林 手里抽牌").assertExists()
    }
}
