package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// The search field, then a hint, "no match", or the matching messages (newest first).
internal class ComposeActivityChatSearchPageClosure(
    private val activity: ComposeActivity,
    private val queryState: MutableState<String>,
    private val query: String,
    private val results: List<MainActivity.Msg>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(content = ComposeActivityChatSearchPageClosure1x1(queryState))
        when {
            query.isEmpty() -> scope.item(content = ComposeActivityChatSearchPageClosure1x2(activity))
            results.isEmpty() -> scope.item(content = ComposeActivityChatSearchPageClosure1x3(activity))
            else -> scope.items(
                count = results.size,
                key = ComposeActivityChatSearchPageInvokeInlinedItemsDefaultClosure1x2(ComposeActivityChatSearchPageClosure1x4, results),
                contentType = ComposeActivityChatSearchPageInvokeInlinedItemsDefaultClosure1x3(ComposeActivityChatSearchPageInvokeInlinedItemsDefaultClosure1x1, results),
                itemContent = ComposeActivityChatSearchPageInvokeInlinedItemsDefaultClosure1x4(results, activity)
            )
        }
    }
}
