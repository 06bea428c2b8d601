package com.lorsalix.shiyu

import org.json.JSONObject

// Listening together: what the role is told about the song.

/** A message said while listening together, with the song that was playing; other messages as they are. */
internal fun togetherContent(message: MainActivity.Msg): String {
    val song = runCatching { JSONObject(message.meta) }.getOrNull()?.takeIf { it.optBoolean("together") } ?: return message.body
    return "（正在一起听《" + song.optString("title") + "》- " + song.optString("artist") + "）" + message.body
}
