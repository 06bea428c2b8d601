package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Handles a click on the tab at index i. loggedIn is a plain Boolean captured when the handler is
 * built, not a state, so it reflects login status at that composition.
 */
class ComposeActivityNeteaseMusicPageClosure2x1x1x1x4x1x1(
    private val i: Int,
    private val tab: MutableIntState,
    private val loggedIn: Boolean,
    private val activity: ComposeActivity,
    private val showLogin: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val playlists: MutableState<List<ComposeActivity.NeteasePlaylist>>,
    private val recent: MutableState<List<ComposeActivity.NeteaseSong>>,
    private val appRecent: MutableState<List<ComposeActivity.NeteaseSong>>
) : Function0<Unit> {

    override fun invoke() {
        // Index 0 only switches tabs. Indexes 1 and 2 load private data with nextTab equal to the
        // index, and neteaseLoadPrivate decides whether the tab actually changes. Any other index,
        // such as 3, loads the app's own recent list.
        when (i) {
            0 -> tab.intValue = 0
            1 -> neteaseLoadPrivate(
                loggedIn = loggedIn,
                activity = activity,
                showLogin = showLogin,
                loading = loading,
                error = error,
                playlists = playlists,
                recent = recent,
                tab = tab,
                nextTab = 1
            )
            2 -> neteaseLoadPrivate(
                loggedIn = loggedIn,
                activity = activity,
                showLogin = showLogin,
                loading = loading,
                error = error,
                playlists = playlists,
                recent = recent,
                tab = tab,
                nextTab = 2
            )
            else -> neteaseLoadAppRecent(activity, appRecent, error, tab)
        }
    }
}
