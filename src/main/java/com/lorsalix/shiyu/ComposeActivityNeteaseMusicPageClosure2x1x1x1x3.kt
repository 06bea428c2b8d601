/*
 * Draws the search icon button for the music page. Clicking it passes the query together with the
 * loading, error, result-list and tab states to neteaseSearch. That call reads and updates those
 * states, so the same state objects must be the ones the page displays.
 */
package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class ComposeActivityNeteaseMusicPageClosure2x1x1x1x3(
    private val activity: ComposeActivity,
    private val query: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val songs: MutableState<List<ComposeActivity.NeteaseSong>>,
    private val tab: MutableIntState
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        IconButton(
            onClick = {
                neteaseSearch(activity, query, loading, error, songs, tab)
            },
            content = { Icon(Icons.Outlined.Search, "搜索") }
        )
    }
}
