/*
 * Click handler that captures one identity config plus nine form MutableState holders and, when
 * invoked, delegates everything to the static IdentitiesPage$edit helper. The fields are assigned
 * once in the explicit constructor and never reassigned, so the handler always acts on the state
 * objects it was built with.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityIdentitiesPageClosure1x15x2x1x2x1 : () -> Unit {
    private val config: ComposeActivity.IdentityConfig
    private val editingId: MutableState<String?>
    private val name: MutableState<String>
    private val description: MutableState<String>
    private val birthday: MutableState<String>
    private val pronouns: MutableState<String>
    private val location: MutableState<String>
    private val occupation: MutableState<String>
    private val interests: MutableState<String>
    private val bio: MutableState<String>
    /**
     * Config comes first here but last in the call below; only the nine states keep the same order
     * in both.
     */
    constructor(
        config: ComposeActivity.IdentityConfig,
        editingId: MutableState<String?>,
        name: MutableState<String>,
        description: MutableState<String>,
        birthday: MutableState<String>,
        pronouns: MutableState<String>,
        location: MutableState<String>,
        occupation: MutableState<String>,
        interests: MutableState<String>,
        bio: MutableState<String>,
    ) {
        this.config = config
        this.editingId = editingId
        this.name = name
        this.description = description
        this.birthday = birthday
        this.pronouns = pronouns
        this.location = location
        this.occupation = occupation
        this.interests = interests
        this.bio = bio
    }

    // Loads the identity into the form fields for editing.
    override fun invoke() {
        // Eight of these states share the type MutableState<String>, so a swapped argument would
        // still compile and fill the wrong field; the order must match the helper's parameters.
        ComposeActivity.`IdentitiesPage$edit`(editingId, name, description, birthday, pronouns, location, occupation, interests, bio, config)
    }
}
