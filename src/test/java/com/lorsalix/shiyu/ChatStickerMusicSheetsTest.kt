package com.lorsalix.shiyu

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.lorsalix.shiyu.stubs.ChatServer
import com.lorsalix.shiyu.stubs.LocalHosts
import com.lorsalix.shiyu.stubs.NeteaseServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatStickerMusicSheetsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()
    private val server = ChatServer("sk-test", "role-model", "vision-model")
    private val music = NeteaseServer()
    private val user = NewUser(rule)
    private lateinit var chat: MainActivity.Chat

    @Before
    fun setUp() {
        LocalHosts.route("music.163.com", music.base())
        user.useProvider(server.endpoint())
        rule.runOnUiThread {
            val activity = rule.activity
            val card = MainActivity.Card().apply { name = "林"; persona = "温柔的学姐" }
            activity.cards.add(card)
            chat = activity.togetherChat(card)
        }
    }

    @After
    fun tearDown() {
        LocalHosts.unroute("music.163.com")
        music.close()
        server.close()
    }

    @Test
    fun aStickerIsReorderedThenSentAndTheRoleAnswers() {
        val pack = File(rule.activity.filesDir, "sticker_packs/owo").apply { mkdirs() }
        val (a, b, c) = listOf("a", "b", "c").map { name ->
            File(pack, "$name.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }.absolutePath
        }
        user.start().open("消息", "林", "更多功能", "表情", "整理")
        val grid = SemanticsMatcher("the sticker grid") { (it.config.getOrNull(SemanticsProperties.CollectionInfo)?.columnCount ?: 1) != 1 }
        fun tapSticker(i: Int) { rule.onAllNodes(hasClickAction() and hasAnyAncestor(grid))[i].performSemanticsAction(SemanticsActions.OnClick); rule.waitForIdle() }
        tapSticker(2)
        tapSticker(0) // c moves to the front of the pack
        assertEquals(listOf(c, a, b), StickerRepository.groups(rule.activity, rule.activity.prefs).single().images)
        user.open("完成")
        tapSticker(0)
        user.open("发送")
        user.await { chat.messages.lastOrNull()?.let { it.role == "assistant" && !it.loading } == true }
        val sent = chat.messages.single { it.role == "user" }
        assertEquals("sticker" to c, sent.messageType to sent.image)
        assertEquals(1, server.requests.size)
    }

    @Test
    fun aStickerReachesTheRoleDescribedByTheVisionModel() {
        val sticker = File(rule.activity.filesDir, "sticker_packs/owo/a.png").apply { parentFile!!.mkdirs() }
        sticker.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        user.start().open("我的", "模型设置", "视觉与听觉辅助模型")
        rule.onAllNodes(isToggleable())[0].performClick() // 启用视觉辅助; its address and key follow the provider
        rule.onNode(hasText("视觉模型") and hasSetTextAction()).performTextInput("vision-model")
        user.tap("保存")
        user.back()
        user.open("消息", "林", "更多功能", "表情")
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(SemanticsMatcher("the sticker grid") {
            (it.config.getOrNull(SemanticsProperties.CollectionInfo)?.columnCount ?: 1) != 1
        }))[0].performSemanticsAction(SemanticsActions.OnClick)
        user.open("发送")
        user.await { chat.messages.lastOrNull()?.let { it.role == "assistant" && !it.loading } == true }
        val (seen, asked) = server.requests.map { it.getJSONArray("messages") }
        assertEquals("收到：请用中文简洁地描述这张表情的内容。[图片 ${sticker.length()} 字节]", ChatServer.replyFor(seen))
        assertEquals("[表情：${ChatServer.replyFor(seen)}]", asked.getJSONObject(asked.length() - 1).getString("content"))
    }

    @Test
    fun aSearchedSongIsSharedAndTheRoleAnswers() {
        user.start().open("消息", "林", "更多功能", "音乐")
        rule.onNodeWithText("歌曲 / 歌手 / 专辑").performTextInput("周杰伦")
        user.tap("搜索")
        user.await { rule.onAllNodes(hasContentDescription("发送 晴天")).fetchSemanticsNodes().isNotEmpty() }
        user.tap("发送 晴天")
        assertTrue(user.await { rule.onAllNodes(hasText("收到：分享了歌曲《晴天》- 周杰伦")).fetchSemanticsNodes().isNotEmpty() })
        val shared = chat.messages.single { it.role == "user" }
        assertEquals("music", shared.messageType)
        assertEquals(186016L, JSONObject(shared.meta).getLong("id"))
    }
}
