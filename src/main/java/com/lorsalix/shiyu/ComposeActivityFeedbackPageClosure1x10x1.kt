/*
 * Callback that opens the feedback website through the activity.
 */
package com.lorsalix.shiyu

internal class ComposeActivityFeedbackPageClosure1x10x1(
    private val activity: ComposeActivity
) : () -> Unit {

    override fun invoke() {
        activity.openFeedbackWebsite()
    }
}
