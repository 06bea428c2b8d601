package com.lorsalix.shiyu

internal class ComposeActivityChatModelPageClosure1x3x1(private val activity: ComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.providerBackPage = Page.CHAT_MODEL
        activity.composePage = Page.ADD_PROVIDER
    }
}
