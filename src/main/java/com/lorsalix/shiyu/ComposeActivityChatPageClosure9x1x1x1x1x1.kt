/*
 * Callback that leaves the chat by clearing the selected chat and switching the page to MAIN.
 */
package com.lorsalix.shiyu

internal class ComposeActivityChatPageClosure9x1x1x1x1x1(
    private val activity: ComposeActivity
) : () -> Unit {
    override fun invoke() {
        activity.selectedChat = null
        activity.composePage = Page.MAIN
    }
}
