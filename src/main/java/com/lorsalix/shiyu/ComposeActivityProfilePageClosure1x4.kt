package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.School
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityProfilePageClosure1x4(
    private val activity: ComposeActivity,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Nothing changed and the composer may skip this group
        if (changed and 0x51 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) { traceEventStart(-2062427685, changed, -1, "com.lorsalix.shiyu.ComposeActivity.ProfilePage.<anonymous>.<anonymous> (ComposeActivity.kt:1739)") }
            with(activity) { MenuGroup(ui("入门", "Getting started"), listOf(ComposeActivity.MenuEntry(Icons.Outlined.School, ui("新手指南", "Beginner's guide"), ui("一步一步了解时遇的核心功能", "Step-by-step tour of ShiYu's core features"), { composePage = Page.GUIDE })), composer, 512) }
            if (isTraceInProgress()) { traceEventEnd() }
        }
    }

}
