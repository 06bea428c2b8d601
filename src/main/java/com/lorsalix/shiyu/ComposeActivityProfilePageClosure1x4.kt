/*
 * Renders a one-entry getting-started menu group as a lazy-list item; clicking its school-icon
 * entry opens the guide page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.School
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityProfilePageClosure1x4(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        run {
            // Like the others, the click lambda reaches composePage through with(activity), but it
            // sets no back page before moving to Page.GUIDE.
            with(activity) { MenuGroup(ui("入门", "Getting started"), listOf(ComposeActivity.MenuEntry(Icons.Outlined.School, ui("新手指南", "Beginner's guide"), ui("一步一步了解时遇的核心功能", "Step-by-step tour of ShiYu's core features"), { composePage = Page.GUIDE }))) }
        }
    }

}
