/*
 * A click handler object that selects an activity option by writing its key into the shared chosen
 * state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector

internal class ComposeActivityWorldActivityPageClosure2x5x1x1x1x1x1(private val option: Triple<String, String, ImageVector>, private val chosen: MutableState<String>) : () -> Unit {
    override fun invoke() {
        // Only the Triple's first element, the key, is stored; the label and the icon stay with
        // the option.
        chosen.value = option.first
    }
}
