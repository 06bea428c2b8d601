package com.lorsalix.shiyu

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.lorsalix.shiyu.stubs.ChatServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmbeddingLibraryPageTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()
    private val server = ChatServer("sk-test", "role-model")

    @After
    fun tearDown() = server.close()

    @Test
    fun libraryEntriesAreShownAndCleared() {
        val activity = rule.activity
        activity.db.addRealtime("c1", "chat:1:0", "我们约好周六去看海")
        activity.db.addRealtime("c1", "chat:1:1", "记得带相机")
        val user = NewUser(rule).start()
        assertEquals(Page.EMBEDDING_LIBRARY, user.open("我的", "模型设置", "嵌入模型实时库"))
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("我们约好周六去看海"))
        user.open("清空向量索引", "确认清空")
        assertEquals(0, activity.db.realtimeCount(""))
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("0 条语义片段"))
    }

    @Test
    fun chatsAreIndexedRebuiltAndARelatedPieceReachesALaterPrompt() {
        val activity = rule.activity
        val user = NewUser(rule)
        user.useProvider(server.endpoint())
        val lin = MainActivity.Card().apply { name = "林" }
        val xia = MainActivity.Card().apply { name = "夏" }
        val later = MainActivity.Chat().apply { cardId = lin.id; title = "周末计划" }
        rule.runOnUiThread {
            activity.cards.addAll(listOf(lin, xia))
            activity.togetherChat(lin).apply { title = "旧对话" }.messages.addAll(listOf(MainActivity.Msg("user", "我们约好周六去看海"), MainActivity.Msg("assistant", "好呀，记得带相机")))
            activity.togetherChat(xia).messages.add(MainActivity.Msg("user", "周六我要加班"))
            activity.chats.add(later)
        }
        user.start().open("我的", "模型设置", "嵌入模型实时库", "启用嵌入实时库")
        rule.onNodeWithText("嵌入模型").performTextInput("embed-model")
        user.open("重建全部聊天实时库")
        check(user.await { activity.db.realtimeCount("") == 3 && rule.onAllNodes(hasText("3 条语义片段")).fetchSemanticsNodes().isNotEmpty() }) { "not rebuilt" }
        user.back()
        user.back()
        user.open("消息", "周末计划")
        user.type("周六看海要带什么")
        user.tap("发送")
        check(user.await { server.requests.isNotEmpty() }) { "no chat request" }
        val prompt = server.requests.single().getJSONArray("messages").getJSONObject(0).getString("content")
        assertTrue(prompt, prompt.contains("我们约好周六去看海"))
        assertFalse(prompt.contains("周六我要加班")) // another role's piece
        assertEquals(3, activity.db.realtimeCount(lin.id)) // the new message was indexed too
    }
}
