/*
 * Closes the tool panel, then switches the activity's Compose page to PLOT_NODES when invoked as a
 * click callback.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// 剧情节点 페이지 열기
internal class ChatPageToolItem14Action(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showTools.value = false
        activity.composePage = Page.PLOT_NODES
    }

}
