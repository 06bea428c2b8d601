/*
 * Click handler that passes the message body to activity.toggleSpeech and keeps no state itself.
 */
package com.lorsalix.shiyu

internal class ComposeActivityMessageBubbleClosure5x1x4x5x1(
    private val activity: ComposeActivity,
    private val msg: MainActivity.Msg,
) : () -> Unit {
    override fun invoke() {
        activity.toggleSpeech(msg.body)
    }
}
