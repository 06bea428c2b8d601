/*
 * Button label content that reads the pager's current page and shows one label before page 2 and
 * another from page 2 on, kept to one unwrapped line.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityOnboardingPageClosure1x4(
    private val state: PagerState
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // This uses the same page-2 threshold as ComposeActivityOnboardingPageClosure1x3, so the
        // label matches what a click does.
        val s: String = if (state.currentPage < 2) "下一步" else "开始使用"
        Text(text = s, softWrap = false, maxLines = 1)
    }
}
