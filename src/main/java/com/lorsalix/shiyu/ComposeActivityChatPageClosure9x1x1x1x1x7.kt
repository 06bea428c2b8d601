/*
 * Callback that switches the activity's page to CHAT_SEARCH.
 */
package com.lorsalix.shiyu

internal class ComposeActivityChatPageClosure9x1x1x1x1x7(
    private val activity: ComposeActivity
) : () -> Unit {
    override fun invoke() {
        activity.composePage = Page.CHAT_SEARCH
    }
}
