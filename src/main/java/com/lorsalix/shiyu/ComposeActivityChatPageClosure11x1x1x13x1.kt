/*
 * Click handler that hides the tools panel and switches the activity to the diaries page.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure11x1x1x13x1(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTools.value = false
        activity.setComposePage(Page.DIARIES)
    }
}
