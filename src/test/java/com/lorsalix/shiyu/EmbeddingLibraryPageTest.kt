package com.lorsalix.shiyu

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmbeddingLibraryPageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()

    @Test
    fun libraryEntriesAreShownAndCleared() {
        val activity = rule.activity
        activity.db.addRealtime("c1", "chat:1:0", "我们约好周六去看海")
        activity.db.addRealtime("c1", "chat:1:1", "记得带相机")
        val user = NewUser(rule).start()
        assertEquals(Page.EMBEDDING_LIBRARY, user.open("我的", "模型设置", "嵌入模型实时库"))
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("我们约好周六去看海"))
        user.open("清空嵌入实时库", "确认清空")
        assertEquals(0, activity.db.realtimeCount(""))
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("0 条语义片段"))
    }
}
