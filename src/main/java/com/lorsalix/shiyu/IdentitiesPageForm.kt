package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/** Empties the identity form and leaves editing. */
internal fun clearIdentityForm(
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
    editingId.value = null
    listOf(name, description, birthday, pronouns, location, occupation, interests, bio).forEach { it.value = "" }
}
