/*
 * Shows a stat tile with the combined token total. Both counts are fixed when the instance is
 * built, so showing a new total needs a new instance.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DataUsage
import androidx.compose.runtime.Composable

internal class ComposeActivityDataPageClosure1x4(
    private val activity: ComposeActivity,
    private val promptTokens: Long,
    private val completionTokens: Long
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The total is the sum of the two Long values; for example, 1200 prompt and 300 completion
        // tokens show as "1500".
        activity.StatCard(
            "累计 Token",
            (promptTokens + completionTokens).toString(),
            Icons.Outlined.DataUsage
        )
    }
}
