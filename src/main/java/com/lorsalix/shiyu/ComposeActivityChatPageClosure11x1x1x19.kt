/*
 * Draws the 角色动态 cell of the chat tool grid with an auto-awesome icon through ChatToolAction.
 * Clicking opens the role-post moments page with chat set as its back page.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Chat 角色动态 도구 항목
internal class ComposeActivityChatPageClosure11x1x1x19(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
            activity.ChatToolAction(
                imageVector = Icons.Outlined.AutoAwesome,
                title = "角色动态",
                onClick = ChatPageToolItem19Action(activity, showTools),
            )
    }
}
