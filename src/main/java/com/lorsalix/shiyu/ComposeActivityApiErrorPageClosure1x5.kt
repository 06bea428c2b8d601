/*
 * Renders the heading of the diagnostic suggestions section on the API error page through the
 * activity's SectionTitle composable.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** API 错误页诊断建议区标题。 */
internal class ComposeActivityApiErrorPageClosure1x5(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope): Unit {
        activity.SectionTitle("诊断建议")
    }

}
