/*
 * Fills a lazy list for the settings search. The first item is always built from the query state
 * and the activity. After it comes either one fallback item, when there are no results, or one
 * SettingButton row per result. Each row's key and content type come from the entry at its index.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class ComposeActivitySettingsSearchPageClosure(
    private val results: List<ComposeActivity.MenuEntry>,
    private val query: MutableState<String>,
    private val activity: ComposeActivity
) : (LazyListScope) -> Unit {
    override operator fun invoke(t: LazyListScope) = t.run {
        item { ComposeActivitySettingsSearchPageClosure1x1(query, activity)(this) }
        // An empty result list still shows the query item, followed by a single fallback item
        // instead of zero rows.
        if (results.isEmpty()) {
            item { ComposeActivitySettingsSearchPageClosure1x2(activity)(this) }
        } else {
            val key: (ComposeActivity.MenuEntry) -> Any = ComposeActivitySettingsSearchPageClosure1x3
            val contentType: (ComposeActivity.MenuEntry) -> Any? =
                ComposeActivitySettingsSearchPageInvokeInlinedItemsDefaultClosure1x1
            // Keys and content types are looked up per index from the result list
            items(
                count = results.size,
                key = ComposeActivitySettingsSearchPageInvokeInlinedItemsDefaultClosure1x2(key, results),
                contentType = { index -> contentType(results[index]) }
            ) { index ->
                val entry = results[index]
                // Passes the entry's icon, title, subtitle and click handler to SettingButton as
                // they are.
                activity.SettingButton(entry.icon, entry.title, entry.subtitle, entry.onClick)
            }
        }
    }
}
