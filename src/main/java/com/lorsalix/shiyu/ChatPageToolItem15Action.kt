/*
 * Closes the tool panel, then switches the activity's Compose page to MOMENT_SHARE when invoked as
 * a click callback.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// 朋友圈 공유 페이지 열기
internal class ChatPageToolItem15Action(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showTools.value = false
        activity.composePage = Page.MOMENT_SHARE
    }

}
