/*
 * Returns a lazy-list row holding only the "对话行为" (conversation behaviour) section title.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x7(activity: ComposeActivity): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        with(activity) { SectionTitle("对话行为") }
}
