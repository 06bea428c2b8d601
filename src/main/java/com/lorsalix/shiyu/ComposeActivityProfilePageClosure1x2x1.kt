package com.lorsalix.shiyu

internal class ComposeActivityProfilePageClosure1x2x1(private val activity: ComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.composePage = Page.USER_PROFILE
    }
}
