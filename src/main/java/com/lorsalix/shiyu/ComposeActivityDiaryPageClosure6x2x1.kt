/*
 * Dismisses the open diary view by resetting the shared viewing state to null.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityDiaryPageClosure6x2x1(
    private val viewing: MutableState<AppDb.Diary?>
) : Function0<Unit> {
    override fun invoke() {
        viewing.value = null
    }
}
