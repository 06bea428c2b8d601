/*
 * Switches the message to the previous alternative reply, saves, then increments the activity's
 * uiRevision.
 */
package com.lorsalix.shiyu

internal class ComposeActivityMessageBubbleClosure5x1x4x4x2x1(
    private val msg: MainActivity.Msg,
    private val activity: ComposeActivity,
) : (() -> Unit) {
    override fun invoke() {
        msg.selectAlternative(msg.activeAlternative - 1)
        activity.save()
        activity.uiRevision += 1
    }
}
