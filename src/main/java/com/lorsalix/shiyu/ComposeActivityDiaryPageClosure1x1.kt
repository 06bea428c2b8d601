/*
 * Renders the tab row that switches the diary list between two views, driven by the shared
 * `tabDelegate` index. Reading `intValue` in both `selected` checks and in `selectedTabIndex`
 * makes the row recompose whenever that index changes. Click handlers are separate classes built
 * from the same state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

class ComposeActivityDiaryPageClosure1x1(
    private val tabDelegate: MutableIntState,
    private val card: MainActivity.Card
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Each click handler is wrapped in `remember` keyed on `tabDelegate`, so the same instance is
     * reused across recompositions and is rebuilt only if a different state object is passed in.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // `Color.Transparent` and an empty `divider` lambda leave no background and no underline
        // beneath the tabs.
        TabRow(
            selectedTabIndex = tabDelegate.intValue,
            containerColor = Color.Transparent,
            divider = {}
        ) {
            // Tab 0: own diaries, tab 1: diaries received from the character
            Tab(
                selected = tabDelegate.intValue == 0,
                onClick = remember(tabDelegate) { ComposeActivityDiaryPageClosure1x1x1x1x1(tabDelegate) },
                text = { Text("\u6211\u7684\u65e5\u8bb0") }
            )
            // Unlike the first tab's fixed label, this label comes from a composable built from
            // `card`, so its text can depend on the card.
            Tab(
                selected = tabDelegate.intValue == 1,
                onClick = remember(tabDelegate) { ComposeActivityDiaryPageClosure1x1x1x2x1(tabDelegate) },
                text = { ComposeActivityDiaryPageClosure1x1x1x3(card)() }
            )
        }
    }
}
