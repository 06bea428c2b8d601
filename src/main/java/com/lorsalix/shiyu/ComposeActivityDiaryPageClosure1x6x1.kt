/*
 * Click handler that marks one diary entry as the one being viewed by writing it into shared
 * state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

class ComposeActivityDiaryPageClosure1x6x1(
    private val entry: AppDb.Diary,
    private val viewingDelegate: MutableState<AppDb.Diary?>
) : () -> Unit {
    override fun invoke() {
        viewingDelegate.value = entry
    }
}
