/*
 * Emits the heading for the search-service section of the web search page through the activity's
 * SectionTitle, using a fixed escaped title.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityWebSearchPageClosure1x3(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.SectionTitle("\u641c\u7d22\u670d\u52a1")
    }

}
