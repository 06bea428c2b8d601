package com.lorsalix.shiyu

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lorsalix.shiyu.stubs.ChatServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@Config(qualifiers = "w420dp-h1100dp")
@RunWith(RobolectricTestRunner::class)
class WorldActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComposeActivity>()
    private val server = ChatServer("sk-test", "role-model")

    @After
    fun tearDown() = server.close()

    @Test
    fun aSharedActivityRunsAndTheRoleSaysHowItWent() {
        val activity = compose.activity
        compose.runOnUiThread {
            activity.prefs.edit().putString("endpoint", server.endpoint()).putString("model", "role-model").commit()
            activity.secure.put("sk-test")
            activity.cards.add(MainActivity.Card().apply { name = "林"; persona = "温柔的学姐" })
            activity.setContent { activity.WorldActivityPage() }
        }
        compose.onNodeWithText("林").performClick()
        compose.onNodeWithText("散步").performClick()
        compose.onNodeWithText("15 分钟").performClick()
        compose.onNodeWithText("开始共同活动").performClick()
        compose.onNodeWithText("正在一起散步").assertExists()
        compose.mainClock.advanceTimeBy(3_000)
        compose.onNodeWithText("还剩", substring = true).assertExists()

        compose.onNodeWithText("提前完成").performClick()
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); compose.onAllNodes(hasText("林：", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        val history = JSONArray(activity.prefs.getString("world_activity_history", "[]"))
        assertEquals("walk", history.getJSONObject(0).getString("kind"))
        val said = history.getJSONObject(0).getJSONArray("feedback").getJSONObject(0).getString("text")
        assertTrue(said, said.startsWith("收到：我们刚刚一起散步了"))
        val system = server.requests.single().getJSONArray("messages").getJSONObject(0).getString("content")
        assertTrue(system, system.contains("温柔的学姐"))
        compose.onNodeWithText("开始共同活动").assertExists()
    }
}
