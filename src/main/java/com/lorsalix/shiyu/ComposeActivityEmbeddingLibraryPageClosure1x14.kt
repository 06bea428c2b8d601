/*
 * Maps each realtime entry to its sourceKey, returned as Any, the shape of a lazy-list key
 * selector.
 */
package com.lorsalix.shiyu

internal object ComposeActivityEmbeddingLibraryPageClosure1x14 : (AppDb.RealtimeEntry) -> Any {
    override fun invoke(entry: AppDb.RealtimeEntry): Any {
        return entry.sourceKey
    }
}
