/*
 * Renders the API raw-response section heading on the error page through the activity's
 * SectionTitle composable.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** API 错误页原始返回区标题。 */
internal class ComposeActivityApiErrorPageClosure1x3(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope): Unit {
        activity.SectionTitle("API 原始返回")
    }

}
