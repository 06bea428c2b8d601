/*
 * Renders one lazy-list item holding only a section title, drawn through the activity's
 * SectionTitle; the class keeps no state of its own beyond the activity reference.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityExperimentalPageClosure1x2(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
            activity.SectionTitle("稳定性保护")
    }
}
