/*
 * Renders the history toggle's label from the shared expanded flag. While expanded it shows the
 * collapse label. Otherwise it shows the history label with the full message count, so seven
 * messages give "查看历史 7" and an empty list gives 0.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityTogetherListenPageClosure5x3x2x2x1x1x1x2(
    private val allHistory: List<MainActivity.Msg>,
    private val historyExpandedState: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(
            text = if (historyExpandedState.value) "收起" else {
                "查看历史 ${allHistory.size}"
            }
        )
    }
}
