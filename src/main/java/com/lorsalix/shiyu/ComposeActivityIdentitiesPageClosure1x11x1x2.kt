/*
 * Saves the identity form. It checks the required fields, builds an IdentityConfig from trimmed
 * inputs, then inserts or replaces it in the list and hands the list to saveIdentities. It may
 * then activate the identity before it updates valuesState, clears the form and shows a toast. The
 * form is cleared only after the config has been built from it.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import java.util.UUID

internal class ComposeActivityIdentitiesPageClosure1x11x1x2(
    private val activity: ComposeActivity,
    private val activeId: String,
    private val nameState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val editingIdState: MutableState<String?>,
    private val birthdayState: MutableState<String>,
    private val pronounsState: MutableState<String>,
    private val locationState: MutableState<String>,
    private val occupationState: MutableState<String>,
    private val interestsState: MutableState<String>,
    private val bioState: MutableState<String>,
    private val valuesState: MutableState<List<ComposeActivity.IdentityConfig>>
) : Function0<Unit> {

    override fun invoke() {
        val message: String
        // Only name and description are required; whitespace-only text such as "  " counts as
        // blank, while the other fields may stay empty.
        if (
            nameState.value.isBlank() ||
            descriptionState.value.isBlank()
        ) {
            message = "请填写身份名称和描述"
        } else {
            // A null editingIdState means a new identity with a fresh random UUID; otherwise the
            // edited id is kept so the map below can match it.
            val id = editingIdState.value ?: UUID.randomUUID().toString()

            val config = ComposeActivity.IdentityConfig(
                id,
                nameState.value.trim(),
                descriptionState.value.trim(),
                birthdayState.value.trim(),
                pronounsState.value.trim(),
                locationState.value.trim(),
                occupationState.value.trim(),
                interestsState.value.trim(),
                bioState.value.trim()
            )

            // The branch follows editingIdState, not list contents; if the edited id is no longer
            // in the list, map returns it unchanged.
            val upsert = if (editingIdState.value == null) {
                // Appending a new entry
                valuesState.value + config
            } else {
                // Replacing an existing entry with the same id
                valuesState.value.map { if (it.id == config.id) config else it }
            }

            activity.saveIdentities(upsert)

            // Activate the saved identity when none is active or it is the active one
            if (activeId.isBlank() || activeId == config.id) {
                // activeId was captured when this callback was built; with a blank activeId, the
                // first identity saved becomes active.
                activity.activateIdentity(config)
            }

            valuesState.value = upsert

            clearIdentityForm(
                editingIdState, nameState, descriptionState, birthdayState,
                pronounsState, locationState, occupationState, interestsState, bioState
            )

            activity.uiRevision++
            message = "身份已保存"
        }
        // The toast runs on both paths, showing either the validation message or the saved
        // message.
        activity.toast(message)
    }
}
