/*
 * Renders the section header that opens the sharing and migration group, using the activity's
 * SectionTitle composable.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityAppearancePageClosure1x2(private val activity: ComposeActivity) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.SectionTitle("分享与迁移")
    }
}
