/*
 * Shows the stored lastError text in an info banner with an error icon as a single list item; the
 * text is fixed when the closure is constructed, so a newer error needs a new instance.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.runtime.Composable

internal class ComposeActivityEmbeddingLibraryPageClosure1x12(private val activity: ComposeActivity, private val lastError: String) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.ErrorOutline,
            "最近一次嵌入错误",
            lastError
        )
    }
}
