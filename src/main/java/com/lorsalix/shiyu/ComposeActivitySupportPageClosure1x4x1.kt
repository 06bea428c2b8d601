/*
 * Callback that passes the group number to activity.copyText under a group-number label.
 */
package com.lorsalix.shiyu

internal class ComposeActivitySupportPageClosure1x4x1(
    private val activity: ComposeActivity
) : () -> Unit {
    override fun invoke() {
        activity.copyText("交流群号", "123456789")
    }
}
