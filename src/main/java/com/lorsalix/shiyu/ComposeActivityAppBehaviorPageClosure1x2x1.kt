/*
 * A plain click callback that sets host.composePage to Page.CHAT_DEFAULTS.
 */
package com.lorsalix.shiyu

internal class ComposeActivityAppBehaviorPageClosure1x2x1(private val host: ComposeActivity) : () -> Unit {
    override fun invoke() {
        host.composePage = Page.CHAT_DEFAULTS
    }
}
