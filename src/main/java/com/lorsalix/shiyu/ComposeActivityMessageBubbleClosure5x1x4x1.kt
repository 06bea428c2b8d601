package com.lorsalix.shiyu

internal class ComposeActivityMessageBubbleClosure5x1x4x1(
    private val onLongPress: (MainActivity.Msg) -> Unit,
    private val msg: MainActivity.Msg,
) : () -> Unit {
    override fun invoke() {
        onLongPress(msg)
    }
}
