package com.lorsalix.shiyu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.lorsalix.shiyu.stubs.ChatServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MomentsMemoryPagesTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()
    private lateinit var card: MainActivity.Card
    private lateinit var chat: MainActivity.Chat

    private val user = NewUser(rule)

    @Before
    fun setUp() = rule.runOnUiThread {
        card = MainActivity.Card().apply { name = "林"; persona = "温柔的学姐"; greeting = "你来啦" }
        rule.activity.cards.add(card)
        chat = rule.activity.togetherChat(card)
    }

    @Test
    fun userPostsAMomentWithAnImageAndARoleCommentsThroughTheProvider() = ChatServer("sk-test", "m").use { server ->
        val activity = rule.activity
        rule.runOnUiThread {
            activity.activateProvider(ComposeActivity.ProviderConfig("p1", "本机", server.endpoint(), "m"))
            activity.secure.put("sk-test")
            activity.saveMomentRoleIds("moments_comment_roles", setOf(card.id))
            activity.saveMomentRoleIds("moments_view_roles", setOf(card.id))
            activity.prefs.edit().putInt("moments_view_probability", 100).putInt("moments_comment_probability", 100)
                .putLong("moment_comment_next_${card.id}", 1L).commit()
        }
        val picture = File(activity.cacheDir, "sea.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        user.start().open("朋友圈", "发布动态")
        rule.onNode(hasSetTextAction()).performTextInput("今天去看海了")
        rule.onNodeWithText("添加图片").performClick()
        rule.runOnUiThread {
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        }
        rule.onNodeWithText("更换图片").assertExists()
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("发布"))
        rule.onNodeWithText("发布").performClick()
        val post = activity.moments().single()
        assertEquals("今天去看海了", post.content)
        assertTrue(File(post.image).readBytes().contentEquals(picture.readBytes()))

        // Publishing returns to the feed: roles allowed to browse take their turn while it is open.
        rule.waitUntilExactlyOneExists(hasText("林：收到：", substring = true), 10_000)
        val comment = activity.momentComments(post.id).single()
        assertEquals(card.id, comment.authorId)
        val prompt = server.requests.single().getJSONArray("messages")
        assertTrue(prompt.toString().contains("今天去看海了"))
        assertEquals(ChatServer.replyFor(prompt), comment.content)
    }

    private fun postMoment(text: String) {
        user.start().open("朋友圈", "发布动态")
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("发布"))
        rule.onNodeWithText("发布").performClick()
        rule.waitForIdle()
    }

    @Test
    fun theOpenFeedShowsACommentMadeInTheBackground() = ChatServer("sk-test", "role-model").use { server ->
        user.useProvider(server.endpoint())
        postMoment("今天去看海了")
        rule.onNodeWithText("今天去看海了").assertExists()
        rule.activity.prefs.edit().putStringSet("moments_comment_roles", setOf(card.id)).putStringSet("moments_view_roles", setOf(card.id))
            .putInt("moments_view_probability", 100).putInt("moments_comment_probability", 100)
            .putLong("moment_comment_next_${card.id}", 1L).commit()
        MomentAutoPostWorker.runForeground(rule.activity) // the background job's pass, the feed left open
        assertTrue(user.await { rule.onAllNodes(hasText("林：收到：", substring = true)).fetchSemanticsNodes().isNotEmpty() })
    }

    @Test
    fun aRoleNotAllowedToViewMomentsPostsWithoutSeeingThem() = ChatServer("sk-test", "role-model").use { server ->
        user.useProvider(server.endpoint())
        postMoment("今天去看海了")
        user.open("朋友圈权限", "可受邀发布")
        user.back()
        user.open("邀请角色发布", "邀请角色发布")
        assertTrue(user.await { rule.activity.moments().any { it.authorId == card.id } })
        val prompt = server.requests.single().getJSONArray("messages").toString()
        assertTrue(prompt, prompt.contains("朋友圈动态") && !prompt.contains("今天去看海了"))
    }

    @Test
    fun aMemoryIsWrittenShownAndDeleted() {
        user.start().open("角色", "角色设置", "角色记忆")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("记忆内容"))
        rule.onNode(hasText("记忆内容") and hasSetTextAction()).performTextInput("喜欢桂花糕")
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("添加长期记忆"))
        rule.onNodeWithText("添加长期记忆").performClick()
        assertEquals(listOf("喜欢桂花糕"), rule.activity.db.memoryNodes(card.id).map { it.title })
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("喜欢桂花糕"))
        rule.onNodeWithContentDescription("删除记忆").performClick()
        rule.onNodeWithText("喜欢桂花糕").assertDoesNotExist()
        assertTrue(rule.activity.db.memoryNodes(card.id).isEmpty())
    }

    @Test
    fun aDiaryIsWrittenShownAndDeleted() {
        user.start().open("消息", "林", "聊天设置", "日记")
        rule.onNodeWithText("写日记").performClick()
        rule.onNode(hasText("标题（可不填）") and hasSetTextAction()).performTextInput("雨天")
        rule.onNode(hasText("今天的日记") and hasSetTextAction()).performTextInput("下了一整天的雨。")
        rule.onNodeWithText("保存").performClick()
        assertEquals(listOf("雨天"), rule.activity.db.diaries("local").map { it.title })
        rule.onNodeWithText("雨天").performClick()
        rule.onAllNodesWithText("下了一整天的雨。").assertCountEquals(2) // in the list and in the open diary
        rule.onNodeWithText("删除").performClick()
        rule.onNodeWithText("雨天").assertDoesNotExist()
        assertTrue(rule.activity.db.diaries("local").isEmpty())
    }

    @Test
    fun aPlotNodeIsAddedWithTheChatsMessages() {
        user.start().open("消息", "林", "聊天设置", "剧情节点")
        rule.onNode(hasSetTextAction()).performTextInput("初见")
        rule.onNodeWithText("保存剧情节点").performClick()
        rule.onNodeWithText("初见").assertExists()
        val saved = MainActivity.Chat.from(
            JSONObject(rule.activity.db.loadState()).getJSONArray("chats").getJSONObject(0)
        ).plotNodes.single()
        assertEquals("初见", saved.title)
        assertEquals(1, saved.messageCount)
        assertTrue(saved.messagesJson.contains("你来啦"))
    }
}
