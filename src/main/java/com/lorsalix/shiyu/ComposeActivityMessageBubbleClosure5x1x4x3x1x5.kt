/*
 * Hands the captured message to the long-press callback when invoked with no arguments.
 */
package com.lorsalix.shiyu

internal class ComposeActivityMessageBubbleClosure5x1x4x3x1x5(
    private val onLongPress: (MainActivity.Msg) -> Unit,
    private val msg: MainActivity.Msg,
) : (() -> Unit) {
    override fun invoke() { onLongPress.invoke(msg) }
}
