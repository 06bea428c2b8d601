package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// The NetEase music page's actions: network work on the activity's pool, results back on the main thread.

private fun <T> neteaseLoad(
    activity: ComposeActivity, loading: MutableState<Boolean>, error: MutableState<String>,
    work: () -> T, done: (T) -> Unit
) {
    if (loading.value) return
    loading.value = true
    error.value = ""
    activity.pool.execute {
        val result = runCatching(work)
        activity.main.post {
            loading.value = false
            result.onSuccess(done).onFailure { error.value = MainActivity.friendlyError(it) }
        }
    }
}

internal fun neteaseSearch(
    activity: ComposeActivity, query: MutableState<String>, loading: MutableState<Boolean>, error: MutableState<String>,
    songs: MutableState<List<ComposeActivity.NeteaseSong>>, tab: MutableIntState
) {
    val text = query.value.trim()
    if (text.isEmpty()) {
        error.value = "请输入歌曲、歌手或专辑"
        return
    }
    tab.intValue = 0
    neteaseLoad(activity, loading, error, { activity.neteaseSearchSongs(text) }) {
        songs.value = it
        if (it.isEmpty()) error.value = "没有找到相关歌曲"
    }
}

internal fun neteaseOpenLogin(activity: ComposeActivity, showLogin: MutableState<Boolean>) {
    android.webkit.CookieManager.getInstance().removeAllCookies(null)
    showLogin.value = true
}

internal fun neteaseLogout(activity: ComposeActivity) {
    activity.secure.clear("netease_music_cookie")
    activity.prefs.edit().remove("netease_account_name").apply()
    runCatching { android.webkit.CookieManager.getInstance().removeAllCookies(null) }
    activity.uiRevision++
    activity.toast("已退出网易云账号")
}

/** Own playlists (nextTab 1) or listening history (nextTab 2); both need the NetEase login. */
internal fun neteaseLoadPrivate(
    loggedIn: Boolean, activity: ComposeActivity, showLogin: MutableState<Boolean>, loading: MutableState<Boolean>,
    error: MutableState<String>, playlists: MutableState<List<ComposeActivity.NeteasePlaylist>>,
    recent: MutableState<List<ComposeActivity.NeteaseSong>>, tab: MutableIntState, nextTab: Int
) {
    if (!loggedIn) {
        neteaseOpenLogin(activity, showLogin)
        return
    }
    tab.intValue = nextTab
    if (nextTab == 1) neteaseLoad(activity, loading, error, { activity.neteasePlaylists() }) { playlists.value = it }
    else neteaseLoad(activity, loading, error, { activity.neteaseRecentSongs() }) { recent.value = it }
}

internal fun neteaseLoadAppRecent(
    activity: ComposeActivity, appRecent: MutableState<List<ComposeActivity.NeteaseSong>>, error: MutableState<String>, tab: MutableIntState
) {
    error.value = ""
    appRecent.value = activity.appRecentSongs()
    tab.intValue = 3
}

internal fun neteaseLoadPlaylist(
    activity: ComposeActivity, playlist: ComposeActivity.NeteasePlaylist, loading: MutableState<Boolean>, error: MutableState<String>,
    songs: MutableState<List<ComposeActivity.NeteaseSong>>, tab: MutableIntState
) {
    neteaseLoad(activity, loading, error, { activity.neteasePlaylistSongs(playlist.id) }) {
        songs.value = it
        tab.intValue = 0
    }
}

internal fun playNeteaseSong(activity: ComposeActivity, role: MainActivity.Card?, song: ComposeActivity.NeteaseSong) =
    activity.startNeteaseSong(song, role)

internal fun playSong(activity: ComposeActivity, role: MainActivity.Card?, song: ComposeActivity.NeteaseSong) =
    activity.startNeteaseSong(song, role)

internal fun enqueueSong(role: MainActivity.Card?, activity: ComposeActivity, song: ComposeActivity.NeteaseSong) =
    activity.enqueueSong(song, role)

internal fun enqueueNeteaseSong(role: MainActivity.Card?, activity: ComposeActivity, song: ComposeActivity.NeteaseSong) =
    activity.enqueueSong(song, role)
