package com.lorsalix.shiyu

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import com.lorsalix.shiyu.stubs.ChatServer
import com.lorsalix.shiyu.stubs.LocalHosts
import com.lorsalix.shiyu.stubs.NeteaseServer
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer

@Config(qualifiers = "w420dp-h1100dp")
@RunWith(RobolectricTestRunner::class)
class NeteaseMusicTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComposeActivity>()
    private val server = NeteaseServer()
    private var player: ServiceController<NeteaseMusicService>? = null

    @Before
    fun setUp() {
        LocalHosts.route("music.163.com", server.base())
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(269_000, 0) }
    }

    @After
    fun tearDown() {
        LocalHosts.unroute("music.163.com")
        server.close()
    }

    /** Waits for work the app hands to its pool and posts back to the main thread. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); condition() }

    /** Runs the intents the app sent to NeteaseMusicService through one service, as Android would. */
    private fun runPlayer() {
        val app = shadowOf(compose.activity)
        while (true) {
            val intent: Intent = app.nextStartedService ?: break
            val controller = player ?: Robolectric.buildService(NeteaseMusicService::class.java, intent).create().also { player = it }
            controller.withIntent(intent).startCommand(0, 1)
        }
        compose.waitForIdle()
    }

    private fun search(text: String) {
        compose.onNodeWithText("歌曲 / 歌手 / 专辑").performTextInput(text)
        compose.onNodeWithContentDescription("搜索").performClick()
        waitFor { compose.onAllNodes(hasContentDescription("播放 晴天")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun songIsSearchedPlayedPausedAndSentToAChat() {
        val activity = compose.activity
        val card = MainActivity.Card().apply { name = "林" }
        compose.runOnUiThread { activity.cards.add(card); activity.save() }
        val user = NewUser(compose).start()
        user.open("我的", "网易云音乐")
        search("周杰伦")
        compose.onNodeWithText("七里香").assertExists()
        compose.onNodeWithContentDescription("播放 晴天").performClick()
        waitFor { shadowOf(activity).peekNextStartedService() != null }
        runPlayer()
        waitFor { activity.musicStatus == NeteaseMusicService.STATUS_PLAYING }
        assertEquals(activity.neteaseSongUrl(186016L), activity.musicPlayingUrl)
        compose.onNodeWithContentDescription("暂停 晴天").performClick()
        runPlayer()
        assertEquals(NeteaseMusicService.STATUS_PAUSED, activity.musicStatus)
        compose.onNodeWithContentDescription("播放 晴天").assertIsDisplayed()

        val chat = compose.runOnUiThread<MainActivity.Chat> { activity.togetherChat(card).also { activity.sendSongToChat(it, activity.appRecentSongs().first()) } }
        val shared = chat.messages.last()
        assertEquals("music", shared.messageType)
        assertEquals(186016L, JSONObject(shared.meta).getLong("id"))
        user.back()
        assertEquals(Page.CHAT, user.open("消息", "林"))
        user.tap("周杰伦") // the shared song's card in the chat
        runPlayer()
        assertEquals(NeteaseMusicService.STATUS_PLAYING, activity.musicStatus)
    }

    @Test
    fun aPausedSongsReplyShowsAndAnInvitedRoleAnswersKnowingTheSong() = ChatServer("sk-test", "role-model").use { chat ->
        val activity = compose.activity
        compose.runOnUiThread { listOf("林", "白露").forEach { activity.cards.add(MainActivity.Card().apply { name = it }) }; activity.save() }
        val user = NewUser(compose)
        user.useProvider(chat.endpoint())
        user.start().open("我的", "网易云音乐")
        search("晴天")
        compose.onNodeWithContentDescription("一起听").performClick()
        waitFor { shadowOf(activity).peekNextStartedService() != null }
        runPlayer()
        user.tap("暂停")
        runPlayer()
        assertEquals(NeteaseMusicService.STATUS_PAUSED, activity.musicStatus)
        user.open("邀请角色", "白露")
        user.type("好听吗")
        user.tap("发送")
        val reply = "收到：（正在一起听《晴天》- 周杰伦）好听吗"
        assertTrue(user.await { compose.onAllNodes(hasText(reply)).fetchSemanticsNodes().isNotEmpty() }) // 林, while the song is paused
        assertTrue(user.await { compose.onAllNodes(hasText("收到：林：$reply")).fetchSemanticsNodes().isNotEmpty() }) // then 白露
        assertEquals(2, chat.requests.size)
    }

    @Test
    fun aLoggedInUsersPlaylistPlaysAndIsInTheirRecentPlays() {
        server.addUser("u-7", 7L, "小雨")
        server.addPlaylist(7L, 901L, "雨天", 185811L, 29947420L)
        val activity = compose.activity
        compose.runOnUiThread { activity.secure.putNamed("netease_music_cookie", "MUSIC_U=u-7; __csrf=c") } // as the login page keeps it
        val user = NewUser(compose).start()
        user.open("我的", "网易云音乐", "我的歌单")
        waitFor { compose.onAllNodes(hasText("雨天")).fetchSemanticsNodes().isNotEmpty() }
        user.tap("雨天")
        waitFor { compose.onAllNodes(hasContentDescription("播放 平凡之路")).fetchSemanticsNodes().isNotEmpty() }
        user.tap("播放 平凡之路")
        waitFor { shadowOf(activity).peekNextStartedService() != null }
        runPlayer()
        waitFor { activity.musicStatus == NeteaseMusicService.STATUS_PLAYING }
        assertEquals(activity.neteaseSongUrl(29947420L), activity.musicPlayingUrl)
        user.tap("打开网易云音乐")
        assertEquals("https://music.163.com/song?id=29947420", shadowOf(activity).nextStartedActivity.dataString)
        user.tap("最近播放")
        waitFor { compose.onAllNodes(hasText("平凡之路")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun lyricLineFollowsPlaybackWhenListeningTogether() {
        val activity = compose.activity
        compose.runOnUiThread { activity.cards.add(MainActivity.Card().apply { name = "林" }); activity.save() }
        NewUser(compose).start().open("我的", "网易云音乐")
        search("晴天")
        compose.onNodeWithContentDescription("一起听").performClick()
        waitFor { shadowOf(activity).peekNextStartedService() != null }
        runPlayer()
        compose.onNodeWithText("和 林 一起听").assertIsDisplayed()
        compose.onNodeWithContentDescription("歌词").performClick()
        waitFor { compose.onAllNodes(hasText("晴天 · 第1句")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, compose.onAllNodes(hasText("晴天 · 第21句")).fetchSemanticsNodes().size)

        NeteaseMusicService.seek(activity, 200_500L)
        runPlayer()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // playback goes on; the service reports its position
        waitFor { compose.onAllNodes(hasText("晴天 · 第21句")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("晴天 · 第21句").assertIsDisplayed()
        assertEquals(0, compose.onAllNodes(hasText("晴天 · 第1句")).fetchSemanticsNodes().size)
    }
}
