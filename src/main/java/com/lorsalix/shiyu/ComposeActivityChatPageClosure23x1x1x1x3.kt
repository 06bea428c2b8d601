package com.lorsalix.shiyu

// List item key built from the chat id and the message id
class ComposeActivityChatPageClosure23x1x1x1x3(
    private val chat: MainActivity.Chat,
) : (MainActivity.Msg) -> String {
    override fun invoke(message: MainActivity.Msg): String {
        return "${chat.id}-${message.id}"
    }
}
