/*
 * Draws one lazy-list item as a rounded surface with 24dp corners, a fixed dark color and no
 * shadow or tonal elevation, and fills it with a nested content closure built from the same twelve
 * values. The class holds the activity and the page's mutable state holders, so the inner closure
 * reads and writes the same holders as the enclosing page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ComposeActivityNeteaseMusicPageClosure2x1(
    private val queryState: MutableState<String>,
    private val loggedIn: Boolean,
    private val accountName: String,
    private val activity: ComposeActivity,
    private val showLoginState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String>,
    private val songsState: MutableState<List<ComposeActivity.NeteaseSong>>,
    private val tabState: MutableIntState,
    private val playlistsState: MutableState<List<ComposeActivity.NeteasePlaylist>>,
    private val recentState: MutableState<List<ComposeActivity.NeteaseSong>>,
    private val appRecentState: MutableState<List<ComposeActivity.NeteaseSong>>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The inner closure is built and invoked inside the content lambda each time the surface
        // composes its children. loggedIn and accountName therefore keep the values they had when
        // this item closure was built, while the state holders reflect later writes.
        Surface(
            shape = RoundedCornerShape(24.dp),
            color = Color(0xFF211C20),
            shadowElevation = 0.dp,
            tonalElevation = 0.dp,
            content = { ComposeActivityNeteaseMusicPageClosure2x1x1(
                queryState,
                loggedIn,
                accountName,
                activity,
                showLoginState,
                loadingState,
                errorState,
                songsState,
                tabState,
                playlistsState,
                recentState,
                appRecentState
            )() }
        )
    }
}
