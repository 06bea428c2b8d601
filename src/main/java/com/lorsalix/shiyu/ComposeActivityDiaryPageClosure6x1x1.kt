/*
 * Deletes one diary entry: it clears viewing first, removes entry.id from the database, bumps
 * uiRevision, then shows a confirmation toast.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityDiaryPageClosure6x1x1(
    private val activity: ComposeActivity,
    private val entry: AppDb.Diary,
    private val viewing: MutableState<AppDb.Diary?>
) : Function0<Unit> {
    override fun invoke() {
        viewing.value = null
        activity.db.deleteDiary(entry.id)
        activity.uiRevision += 1
        activity.toast(  "日记已删除")
    }
}
