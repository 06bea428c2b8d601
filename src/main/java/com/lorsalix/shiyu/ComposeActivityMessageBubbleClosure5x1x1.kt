package com.lorsalix.shiyu

internal class ComposeActivityMessageBubbleClosure5x1x1(
    private val onPatRole: (MainActivity.Card) -> Unit,
    private val speaker: MainActivity.Card,
) : () -> Unit {
    override fun invoke() {
        onPatRole(speaker)
    }
}
