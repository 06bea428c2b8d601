/*
 * Click handler that flips the shared expanded flag, so each call toggles between collapsed and
 * expanded.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityWorldBookEntryCardClosure1x1x1x3x1(
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = !expanded.value
    }
}
