/*
 * Delete handler: it saves the list without the given identity, clears the stored active selection
 * if that identity was active, then replaces values, bumps uiRevision and shows a toast.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityIdentitiesPageClosure1x15x2x1x3(
    private val activity: ComposeActivity,
    private val config: ComposeActivity.IdentityConfig,
    private val activeId: String,
    private val values: MutableState<List<ComposeActivity.IdentityConfig>>,
) : () -> Unit {
    override fun invoke() {
        // Every entry with a matching id is dropped, duplicates included; if none matches, the
        // unchanged contents are saved again.
        val next = values.value.filter { it.id != config.id }
        activity.saveIdentities(next)
        // Deleting the active identity also clears the stored active selection.
        if (config.id == activeId) {
            activity.prefs.edit().remove("active_identity_id").remove("active_identity_name").remove("active_identity_description").apply()
        }
        values.value = next
        activity.uiRevision++
        activity.toast("身份已删除")
    }
}
