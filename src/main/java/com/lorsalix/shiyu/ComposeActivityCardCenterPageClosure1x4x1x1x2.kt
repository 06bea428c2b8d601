/*
 * Handles the link-import click. It checks the pasted URL, sets the importing flag and downloads
 * the card on the activity's worker pool, then posts the result back to the main thread, where it
 * either opens the import preview or shows the error.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState

internal class ComposeActivityCardCenterPageClosure1x4x1x1x2(
    private val activity: ComposeActivity,
    private val cardUrlDelegate: MutableState<String>,
    private val importingUrlDelegate: MutableState<Boolean>,
    private val thisColumn: ColumnScope
) : () -> Unit {
    override fun invoke() {
        // Trimming first makes a whitespace-only paste count as blank, so the method returns
        // before the flag is set.
        val url = cardUrlDelegate.value.trim()
        if (url.isBlank()) {
            activity.toast("请粘贴角色卡链接")
            return
        }
        importingUrlDelegate.value = true
        // Download on the worker pool, report back on the main thread
        activity.pool.execute {
            runCatching {
                activity.downloadCharacterCard(url)
            }.onSuccess { card ->
                activity.main.post {
                    // Both branches clear the flag; otherwise the sibling button content would
                    // stay in its downloading state.
                    importingUrlDelegate.value = false
                    activity.pendingImportCard = card
                    activity.composePage = Page.IMPORT_PREVIEW
                }
            }.onFailure { err ->
                activity.main.post {
                    importingUrlDelegate.value = false
                    activity.toast("链接导入失败：${MainActivity.friendlyError(err)}")
                }
            }
        }
    }
}
