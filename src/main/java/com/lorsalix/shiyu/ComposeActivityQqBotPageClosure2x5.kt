/*
 * Renders the fixed header 已配置 Bot through activity.SectionTitle and ignores the item scope it is
 * given.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityQqBotPageClosure2x5(private val activity: ComposeActivity) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.SectionTitle("已配置 Bot")
    }

}
