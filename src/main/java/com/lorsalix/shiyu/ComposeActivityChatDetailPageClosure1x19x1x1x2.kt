/*
 * A Boolean callback that stores the chat's auto-scroll-after-send flag, saves, then bumps
 * uiRevision.
 */
package com.lorsalix.shiyu

internal class ComposeActivityChatDetailPageClosure1x19x1x1x2(private val chat: MainActivity.Chat, private val activity: ComposeActivity) : (Boolean) -> Unit {
    override operator fun invoke(it: Boolean) {
        chat.autoScrollAfterSend = it
        activity.save()
        activity.uiRevision += 1
    }
}
