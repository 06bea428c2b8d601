/*
 * Regenerate action for one message. Unless a generation is already running or no provider is
 * configured, it cuts the chat back to just before msg, saves, and requests a new reply.
 */
package com.lorsalix.shiyu

internal class ComposeActivityChatPageClosure9x3x1x2x1x3(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val msg: MainActivity.Msg,
    private val card: MainActivity.Card
) : Function0<Unit> {
    override fun invoke() {
        if (activity.sending) {
            activity.toast("请等待当前生成")
            return
        }
        if (activity.activeProvider() == null) {
            activity.toast("请先在模型设置中添加供应商")
            return
        }
        val msgIndex = chat.messages.indexOf(msg)
        // If msg is no longer in the list, indexOf returns -1, and nothing is removed or
        // requested.
        if (msgIndex >= 0) {
            // Removes messages from the end until the size equals msgIndex, so msg and everything
            // after it are dropped. For example, 5 messages with msgIndex 2 leave indices 0 and 1.
            while (chat.messages.size > msgIndex) {
                chat.messages.removeAt(chat.messages.lastIndex)
            }
            activity.save()
            // Falls back to the page card when the speaker's card cannot be found.
            val repliedCard = activity.find(msg.speakerCardId) ?: card
            activity.request(chat, repliedCard)
        }
    }
}
