/*
 * Closes the role menu by setting the shared roleMenuState flag to false when the callback runs.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityNeteaseMusicPageClosure2x2x1x3x1(
    private val roleMenuState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        roleMenuState.value = false
    }
}
