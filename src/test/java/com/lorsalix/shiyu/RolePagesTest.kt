package com.lorsalix.shiyu

import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RolePagesTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()

    private fun show(page: @Composable ComposeActivity.() -> Unit) {
        rule.runOnUiThread { rule.activity.setContent { MaterialTheme { rule.activity.page() } } }
        rule.waitForIdle()
    }

    private fun field(label: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollAction()).performScrollToNode(hasSetTextAction() and hasText(label))
        return rule.onNode(hasSetTextAction() and hasText(label))
    }

    private fun clickBelow(text: String) {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        rule.onNode(hasText(text)).performClick()
        rule.waitForIdle()
    }

    @Test
    fun roleIsCreatedThenEdited() {
        val activity = rule.activity
        show { CreateRolePage() }
        field("角色名称").performTextInput("白露")
        field("角色会自发进入 ACT 结构而不是背台词，这里决定它怎么思考").performTextInput("温柔的图书管理员")
        clickBelow("创建角色")
        val card = activity.cards.single { it.name == "白露" }
        assertEquals("温柔的图书管理员", card.persona)
        assertFalse(activity.prefs.contains("create_role_draft"))

        activity.editingCardId = card.id
        show { RoleSettingsPage() }
        field("角色名称").performTextReplacement("白露·夜")
        field("开场白").performTextInput("今晚也来借书吗？")
        clickBelow("保存")
        assertEquals("白露·夜", card.name)
        assertEquals("今晚也来借书吗？", card.greeting)
        val saved = JSONObject(activity.db.loadState()).getJSONArray("cards").getJSONObject(0)
        assertEquals("白露·夜", saved.getString("name"))
        assertTrue(activity.prefs.getString("role_settings_draft_" + card.id, "").isNullOrEmpty())
    }
}
