package com.lorsalix.shiyu

import org.json.JSONObject

/**
 * Messages a background writer (proactive replies, desktop pet, bots) saved into [state] since the app read it join the
 * chats in memory, in time order, before the app writes its chats back; a newer background update brings its counters.
 */
internal fun ComposeActivity.keepBackgroundMessages(state: JSONObject) {
    val revision = prefs.getLong("background_state_revision", 0L)
    if (revision == loadedStateRevision) return
    loadedStateRevision = revision
    val saved = state.optJSONArray("chats") ?: return
    for (i in 0 until saved.length()) {
        val row = MainActivity.Chat.from(saved.optJSONObject(i) ?: continue)
        val chat = chats.firstOrNull { it.id == row.id } ?: continue
        val known = chat.messages.mapTo(HashSet()) { it.id }
        val added = row.messages.filter { it.id !in known }
        if (added.isEmpty()) continue
        added.forEach { msg ->
            val at = chat.messages.indexOfFirst { it.createdAt > msg.createdAt }
            chat.messages.add(if (at < 0) chat.messages.size else at, msg)
        }
        if (row.updated > chat.updated) {
            chat.updated = row.updated
            chat.proactiveSequence = row.proactiveSequence
        }
    }
}
