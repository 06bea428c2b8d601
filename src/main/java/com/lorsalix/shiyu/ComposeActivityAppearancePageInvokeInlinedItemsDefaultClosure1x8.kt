/*
 * Renders one entry of the theme style list as a rounded, clickable surface. It looks the entry up
 * by its lazy-list position. It then passes the entry's stored index, with the current themeStyle,
 * to the click and content closures.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/** LazyColumn item: one theme style option, shown as a clickable surface. */
class ComposeActivityAppearancePageInvokeInlinedItemsDefaultClosure1x8(private val items: List<IndexedValue<Pair<String, String>>>, private val activity: ComposeActivity, private val setThemeStyle: (Int) -> Unit, private val themeStyle: Int) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, position: Int) {
        // Throws if position falls outside items.
        val item = items[position]
        let {
            // The closures receive this carried index, not position. The two differ whenever items
            // skips or reorders entries.
            val index = item.index
            val option = item.value
            Surface(
                onClick = ComposeActivityAppearancePageClosure1x7x1(activity, index, setThemeStyle),
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surface,
                content = { ComposeActivityAppearancePageClosure1x7x2(index, themeStyle, option)() }
            )
        }
    }

}
