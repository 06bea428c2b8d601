/*
 * Callback that switches the activity's compose page to CARD_CENTER when invoked.
 */
package com.lorsalix.shiyu

internal class ComposeActivityRolePageClosure1x1x2(
    private val self: ComposeActivity
) : () -> Unit {
    override fun invoke() {
        self.setComposePage(Page.CARD_CENTER)
    }
}
