/*
 * Updates the given JSON object in place from the entry's title, keywords, content, enabled flag,
 * constant flag and order. Each field picks one key through has-checks and writes only that key,
 * so an alias that is not chosen keeps its old value.
 */
package com.lorsalix.shiyu

import org.json.JSONArray
import org.json.JSONObject

// Writes the edited entry back into the JSON item, keeping whichever field names the item already uses
internal class ComposeActivityUpdateWorldBookEntryClosure(
    private val entry: ComposeActivity.WorldBookEntryView
) : (JSONObject) -> Unit {
    override fun invoke(target: JSONObject) {
        // An object with neither key gets comment, and name is used only when it is present and
        // comment is absent.
        if (target.has("comment") || !target.has("name")) {
            target.put("comment", entry.title)
        } else {
            target.put("name", entry.title)
        }
        val keysArray = JSONArray()
        // Splits on a comma, a full-width comma, a pipe or a newline, then trims and drops blanks,
        // so "a, b||c" becomes ["a","b","c"].
        entry.keywords.split(Regex("[,，|\\n]")).map { it.trim() }.filter { it.isNotBlank() }
            .forEach(keysArray::put)
        if (target.has("key") && !target.has("keys")) {
            target.put("key", keysArray)
        } else {
            target.put("keys", keysArray)
        }
        // content wins whenever it is present, and text is checked before entry.
        if (target.has("text") && !target.has("content")) {
            target.put("text", entry.content)
        } else if (target.has("entry") && !target.has("content")) {
            target.put("entry", entry.content)
        } else {
            target.put("content", entry.content)
        }
        if (target.has("disable") && !target.has("enabled")) {
            // The disable key stores the negation of enabled.
            target.put("disable", !entry.enabled)
        } else {
            target.put("enabled", entry.enabled)
        }
        target.put("constant", entry.constant)
        if (target.has("insertion_order")) {
            target.put("insertion_order", entry.order)
        } else {
            target.put("order", entry.order)
        }
    }
}
