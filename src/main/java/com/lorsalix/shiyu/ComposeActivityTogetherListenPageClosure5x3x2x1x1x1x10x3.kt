/*
 * Wraps a previous-track request for one card and song as a no-argument callback.
 */
package com.lorsalix.shiyu

internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x10x3(
    private val card: MainActivity.Card?,
    private val activity: ComposeActivity,
    private val song: ComposeActivity.NeteaseSong?
) : () -> Unit {
    override fun invoke() {
        // Card and song are passed on unchanged, even when null.
        activity.playPrevious(card, song)
    }
}
