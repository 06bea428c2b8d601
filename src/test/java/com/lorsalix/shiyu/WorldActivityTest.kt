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
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@Config(qualifiers = "w420dp-h1100dp")
@RunWith(RobolectricTestRunner::class)
class WorldActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComposeActivity>()
    private val server = ChatServer("sk-test", "role-model")

    private val user = NewUser(compose)

    @After
    fun tearDown() = server.close()

    private fun addRole(name: String = "林") = compose.runOnUiThread { compose.activity.cards.add(MainActivity.Card().apply { this.name = name }); compose.activity.save() }

    /** The 3D home's WebView, as shown on the page. */
    private fun webView(view: View = compose.activity.window.decorView): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    private fun shownRoles() = Uri.parse(shadowOf(webView()).lastLoadedUrl).getQueryParameter("roles")

    @Test
    fun theSmallWorldOpensFromMeAndAnActivityStartedThereEnds() {
        user.useProvider(server.endpoint())
        addRole()
        assertEquals(Page.WORLD_HOME, user.start().open("我的", "小世界", "林", "喂食"))
        compose.onNodeWithText("林 正在这里").assertExists()
        compose.onNodeWithText("精力 72").assertExists()
        assertEquals(Page.WORLD_ACTIVITY, user.open("共同活动", "散步", "15 分钟", "开始共同活动"))
        user.back()
        assertEquals(Page.WORLD_ACTIVITY, user.open("正在一起散步", "提前完成"))
        assertTrue(user.await { compose.onAllNodes(hasText("林：收到：我们刚刚一起散步了", substring = true)).fetchSemanticsNodes().isNotEmpty() })
    }

    @Test
    fun theThreeDHomeShowsTheRolesAndItsLightToggles() {
        addRole()
        assertEquals(Page.WORLD_HOME_3D, user.start().open("我的", "小世界", "3D 家园"))
        assertEquals(ComposeActivity.WORLD_HOME_URL, shadowOf(webView()).lastLoadedUrl.substringBefore('?'))
        assertEquals("林", shownRoles())
        val page = compose.activity.assets.open("world/home.html").reader().readText()
        assertTrue(page.contains("function toggleHomeLight()") && page.contains("function resetCamera()") && page.contains("get('roles')"))
        user.tap("切换灯光")
        assertEquals("window.toggleHomeLight&&window.toggleHomeLight()", shadowOf(webView()).lastEvaluatedJavascript)
    }

    @Test
    fun theOutfitChosenInTheWardrobeIsKeptAndWornInTheWorld() {
        user.useProvider(server.endpoint())
        addRole()
        addRole("澈")
        user.start().open("我的", "小世界", "换装间", "睡衣")
        user.back()
        user.open("换装间")
        compose.onNodeWithText("林 · 睡衣").assertExists()
        user.open("运动装", "问问角色") // a second choice shows at once and is what the role is asked about
        compose.onNodeWithText("林 · 运动装").assertExists()
        assertTrue(user.await { server.requests.isNotEmpty() })
        assertTrue(server.requests.last().toString().contains("运动装"))
        user.open("澈")
        compose.onNodeWithText("澈 · 日常休闲").assertExists() // no outfit of its own yet
        user.open("冬日大衣", "林")
        compose.onNodeWithText("林 · 运动装").assertExists()
        assertEquals(Page.WORLD_HOME_3D, user.open("3D 查看"))
        assertEquals("林（运动装）", shownRoles())
    }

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
