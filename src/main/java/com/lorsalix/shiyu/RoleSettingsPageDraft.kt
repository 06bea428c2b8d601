package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import org.json.JSONObject

/** Keeps the role settings fields as a local draft while they differ from the card; otherwise clears the draft. */
internal fun roleSettingsPagePersistDraft(
    card: MainActivity.Card,
    activity: ComposeActivity,
    draftKey: String,
    name: MutableState<String>,
    desc: MutableState<String>,
    persona: MutableState<String>,
    greeting: MutableState<String>,
    frontend: MutableState<String>,
    worldBook: MutableState<String>,
    regex: MutableState<String>,
    preset: MutableState<String>,
    avatarSource: MutableState<String>,
    patSelf: MutableState<String>,
    patUser: MutableState<String>,
) {
    val fields = listOf(
        Triple("name", name.value, card.name), Triple("desc", desc.value, card.desc), Triple("persona", persona.value, card.persona),
        Triple("greeting", greeting.value, card.greeting), Triple("frontend", frontend.value, card.frontend),
        Triple("worldBook", worldBook.value, card.worldBook), Triple("regex", regex.value, card.regexRules),
        Triple("preset", preset.value, card.preset), Triple("avatar", avatarSource.value, card.avatar),
        Triple("patSelf", patSelf.value, card.patSelfText), Triple("patUser", patUser.value, card.patUserText),
    )
    if (fields.all { it.second == it.third }) {
        activity.prefs.edit().remove(draftKey).apply()
        return
    }
    val draft = JSONObject()
    fields.forEach { draft.put(it.first, it.second) }
    activity.prefs.edit().putString(draftKey, draft.toString()).apply()
}
