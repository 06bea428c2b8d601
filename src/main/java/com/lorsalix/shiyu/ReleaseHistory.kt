package com.lorsalix.shiyu

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's version records, read from the update manifest (BuildConfig.UPDATE_MANIFEST_URL) and kept in the
 * preferences for offline reading. A manifest is {"releases": [{"versionName", "versionCode", "date", "url",
 * "notes": [..]}, ...]} (a "latest" object, when present, counts as one more release).
 */
object ReleaseHistory {
    private const val KEY = "release_history"

    data class Entry(val versionName: String, val versionCode: Int, val date: String, val url: String, val notes: List<String>) {
        val isNewer: Boolean get() = versionCode > BuildConfig.VERSION_CODE

        fun json(): JSONObject = JSONObject().put("versionName", versionName).put("versionCode", versionCode)
            .put("date", date).put("url", url).put("notes", JSONArray(notes))

        companion object {
            fun from(o: JSONObject): Entry? {
                val name = o.optString("versionName", o.optString("version")).trim()
                if (name.isEmpty()) return null
                val notes = o.optJSONArray("notes")?.let { rows -> (0 until rows.length()).map { rows.optString(it) }.filter { it.isNotBlank() } }
                    ?: o.optString("notes").lines().map { it.trim() }.filter { it.isNotEmpty() }
                return Entry(name, o.optInt("versionCode"), o.optString("date"), o.optString("url"), notes)
            }
        }
    }

    /** The releases of [manifest], newest first, one per version. */
    fun parse(manifest: JSONObject): List<Entry> {
        val entries = ArrayList<Entry>()
        manifest.optJSONObject("latest")?.let { Entry.from(it) }?.let { entries += it }
        val rows = manifest.optJSONArray("releases") ?: JSONArray()
        for (i in 0 until rows.length()) rows.optJSONObject(i)?.let { Entry.from(it) }?.let { entries += it }
        if (entries.isEmpty()) Entry.from(manifest)?.let { entries += it }
        return entries.distinctBy { it.versionName }.sortedByDescending { it.versionCode }
    }

    fun cached(prefs: SharedPreferences): List<Entry> {
        val rows = runCatching { JSONArray(prefs.getString(KEY, "[]") ?: "[]") }.getOrDefault(JSONArray())
        return (0 until rows.length()).mapNotNull { rows.optJSONObject(it)?.let(Entry::from) }
    }

    fun save(prefs: SharedPreferences, entries: List<Entry>) {
        prefs.edit().putString(KEY, JSONArray().apply { entries.forEach { put(it.json()) } }.toString()).apply()
    }

    /** The newest release above the installed version, if any. */
    fun newest(entries: List<Entry>): Entry? = entries.filter { it.isNewer }.maxByOrNull { it.versionCode }
}
