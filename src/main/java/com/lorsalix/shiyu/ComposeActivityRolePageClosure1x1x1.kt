/*
 * Callback that switches the activity's compose page to CREATE_ROLE when invoked.
 */
package com.lorsalix.shiyu

internal class ComposeActivityRolePageClosure1x1x1(
    private val self: ComposeActivity
) : () -> Unit {
    override fun invoke() {
        self.setComposePage(Page.CREATE_ROLE)
    }
}
