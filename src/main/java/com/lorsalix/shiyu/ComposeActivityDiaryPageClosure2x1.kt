/*
 * Closes the diary editor by setting the shared editorOpen flag to false.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityDiaryPageClosure2x1(
    private val editorOpen: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        editorOpen.value = false
    }
}
