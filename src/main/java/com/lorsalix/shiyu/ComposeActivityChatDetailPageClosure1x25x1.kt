package com.lorsalix.shiyu

internal class ComposeActivityChatDetailPageClosure1x25x1(private val activity: ComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.composePage = Page.CHAT_CONTENT
    }
}
