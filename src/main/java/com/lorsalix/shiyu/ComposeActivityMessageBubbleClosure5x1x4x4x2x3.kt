/*
 * Keeps the message's current alternative reply, saves, increments uiRevision, then shows a
 * confirmation toast.
 */
package com.lorsalix.shiyu

internal class ComposeActivityMessageBubbleClosure5x1x4x4x2x3(
    private val msg: MainActivity.Msg,
    private val activity: ComposeActivity,
) : (() -> Unit) {
    override fun invoke() {
        msg.keepCurrentAlternative()
        activity.save()
        activity.uiRevision += 1
        activity.toast("已保留当前回复版本")
    }
}
