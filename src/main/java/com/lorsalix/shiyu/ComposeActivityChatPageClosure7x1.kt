/*
 * Suspend effect that clears the reply suggestions to an empty list whenever suggestions are not
 * loading; while they load, the current list is kept.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ComposeActivityChatPageClosure7x1(
    private val suggestionsLoading: MutableState<Boolean>,
    private val replySuggestions: MutableState<List<String>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!ComposeActivity.chatPageSuggestionsLoading(suggestionsLoading)) {
            ComposeActivity.chatPageSetReplySuggestions(replySuggestions, emptyList())
        }
    }
}
