/*
 * Function object that asks for danger confirmation and, only on confirm, removes the chat via the
 * activity and shows a toast.
 */
package com.lorsalix.shiyu

internal class ComposeActivityChatDetailPageClosure1x45x1(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
) : () -> Unit {
  override fun invoke() {
        // No confirmText is passed, so askDanger falls back to its default value for that
        // parameter.
        activity.askDanger(
            title = "删除当前对话",
            text = "将永久删除当前对话及全部消息，此操作无法撤销。",
            onConfirm = {
                activity.removeChat(chat)
                activity.toast("对话已删除")
            }
        )
  }
}
