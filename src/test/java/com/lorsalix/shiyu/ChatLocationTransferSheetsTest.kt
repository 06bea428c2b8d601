package com.lorsalix.shiyu

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.lorsalix.shiyu.stubs.ChatServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tools sheet's 定位 and 转账 send their cards into the chat, and the role answers them. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ChatLocationTransferSheetsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComposeActivity>()
    private lateinit var server: ChatServer
    private lateinit var chat: MainActivity.Chat
    private val user = NewUser(rule)

    @Before
    fun setUp() {
        server = ChatServer("sk-test", "role-model")
        user.useProvider(server.endpoint())
        rule.runOnUiThread {
            val activity = rule.activity
            val card = MainActivity.Card().apply { name = "林"; greeting = "你来啦" }
            activity.cards.add(card)
            chat = activity.togetherChat(card)
            chat.messages.single().messageType = "text"
        }
    }

    @After
    fun tearDown() = server.close()

    private fun fill(label: String, text: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    @Test
    fun locationSheetSendsAPlaceTheRoleAnswers() {
        user.start().open("消息", "林", "更多功能", "定位")
        fill("位置名称", "图书馆")
        fill("详细地址（可选）", "校园路 1 号")
        user.tap("发送位置")
        rule.waitUntilExactlyOneExists(hasText("收到：分享了位置：图书馆（校园路 1 号）"), 10_000)
        val sent = chat.messages[1]
        assertEquals("location", sent.messageType)
        assertEquals("图书馆", JSONObject(sent.meta).getString("name"))
        rule.onNodeWithText("校园路 1 号").assertExists() // the location card
        assertEquals("分享了位置：图书馆（校园路 1 号）", server.requests.single().getJSONArray("messages").let { it.getJSONObject(it.length() - 1).getString("content") })
    }

    @Test
    fun transferSheetSendsTheAmountTheRoleAnswers() {
        user.start().open("消息", "林", "更多功能", "转账")
        fill("金额", "52")
        fill("备注（可选）", "奶茶钱")
        user.tap("转账")
        rule.waitUntilExactlyOneExists(hasText("收到：转账 ¥52.00：奶茶钱"), 10_000)
        val sent = chat.messages[1]
        assertEquals("transfer", sent.messageType)
        assertEquals("52.00", JSONObject(sent.meta).getString("amount"))
        assertEquals(1, rule.onAllNodesWithText("¥52.00").fetchSemanticsNodes().size) // the transfer card
        assertEquals("转账 ¥52.00：奶茶钱", server.requests.single().getJSONArray("messages").let { it.getJSONObject(it.length() - 1).getString("content") })
    }
}
