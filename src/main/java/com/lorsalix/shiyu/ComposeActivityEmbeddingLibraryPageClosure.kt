/*
 * Fills the embedding library page's lazy list: eleven fixed rows in a set order, then an error
 * row only when an error is present, then a row only when entries exist, then one row per entry.
 * Each row is its own closure object built from the values held here. Rows that take the same
 * MutableState objects share them, so a change made through one is visible to the others on
 * recomposition.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * lastError, entries and total are plain values fixed when this object is built. The MutableState
 * fields are passed on to the rows as the same shared objects. entries is only read here.
 */
internal class ComposeActivityEmbeddingLibraryPageClosure(
    private val lastError: String,
    private val entries: ArrayList<AppDb.RealtimeEntry>,
    private val activity: ComposeActivity,
    private val enabled: MutableState<Boolean>,
    private val endpoint: MutableState<String>,
    private val embeddingModel: MutableState<String>,
    private val embeddingKey: MutableState<String>,
    private val topK: MutableState<String>,
    private val minScore: MutableState<String>,
    private val running: MutableState<Boolean>,
    private val localRevision: MutableIntState,
    private val total: Int,
) : Function1<LazyListScope, Unit> {
    /**
     * The order of the item calls is the on-screen order. The eleven fixed rows are added on every
     * invocation, whatever the state holds.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item(content = ComposeActivityEmbeddingLibraryPageClosure1x1(activity))
        scope.item(content = ComposeActivityEmbeddingLibraryPageClosure1x2(enabled))
        scope.item { ComposeActivityEmbeddingLibraryPageClosure1x3(activity, endpoint)(this) }
        scope.item { ComposeActivityEmbeddingLibraryPageClosure1x4(activity, embeddingModel)(this) }
        scope.item { ComposeActivityEmbeddingLibraryPageClosure1x5(embeddingKey)(this) }
        scope.item(content = ComposeActivityEmbeddingLibraryPageClosure1x6(activity, topK, minScore))
        scope.item(content = ComposeActivityEmbeddingLibraryPageClosure1x7(running, activity, topK, minScore, embeddingModel, enabled, endpoint, embeddingKey, localRevision))
        scope.item(content = ComposeActivityEmbeddingLibraryPageClosure1x8(activity))
        scope.item(content = ComposeActivityEmbeddingLibraryPageClosure1x9(activity, total))
        scope.item { ComposeActivityEmbeddingLibraryPageClosure1x10(activity, running, topK, minScore, embeddingModel, enabled, endpoint, embeddingKey, localRevision)(this) }
        scope.item { ComposeActivityEmbeddingLibraryPageClosure1x11(total, running, activity, localRevision)(this) }
        // The error row appears only when lastError contains a non-whitespace character; otherwise
        // the fixed rows lead straight into the entry rows.
        if (lastError.isNotBlank()) {
            scope.item { ComposeActivityEmbeddingLibraryPageClosure1x12(activity, lastError)(this) }
        }
        // This row is added only when at least one entry exists, so an empty library shows neither
        // it nor any entry rows.
        if (entries.isNotEmpty()) {
            scope.item { ComposeActivityEmbeddingLibraryPageClosure1x13(activity)(this) }
        }
        // One row per entry; key and content type are looked up from the entry at each index
        @Suppress("UNCHECKED_CAST") val embeddingLibraryPageKey = ComposeActivityEmbeddingLibraryPageClosure1x14 as (Any?) -> Any
        val embeddingLibraryPageContentType = ComposeActivityEmbeddingLibraryPageInvokeInlinedItemsDefaultClosure1x1
        // count sets the indices 0 until entries.size; the key, contentType and itemContent
        // closures each take the same entries list and look up the entry at the index they are
        // given.
        scope.items(
            count = entries.size,
            key = if (embeddingLibraryPageKey != null) (ComposeActivityEmbeddingLibraryPageInvokeInlinedItemsDefaultClosure1x2(embeddingLibraryPageKey, entries)) else null,
            contentType = ComposeActivityEmbeddingLibraryPageInvokeInlinedItemsDefaultClosure1x3(embeddingLibraryPageContentType, entries),
            itemContent = ComposeActivityEmbeddingLibraryPageInvokeInlinedItemsDefaultClosure1x4(entries, activity),
        )
    }
}
