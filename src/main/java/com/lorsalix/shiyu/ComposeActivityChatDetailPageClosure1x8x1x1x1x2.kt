/*
 * Boolean callback that writes groupAutoRelay onto the captured chat, calls save on the activity,
 * then increments uiRevision.
 */
package com.lorsalix.shiyu

internal class ComposeActivityChatDetailPageClosure1x8x1x1x1x2(private val chat: MainActivity.Chat, private val activity: ComposeActivity) : Function1<Boolean, Unit> {
    override fun invoke(groupAutoRelay: Boolean) {
        chat.groupAutoRelay = groupAutoRelay
        activity.save()
        activity.uiRevision++
    }
}
