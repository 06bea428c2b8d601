/*
 * Renders one row of a lazy provider list by looking up the provider at the given index and
 * wrapping it in a 14 dp rounded surface. The surface's content is a further closure that receives
 * the activity, that provider and the shared provider list state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

class ComposeActivityProviderPageInvokeInlinedItemsDefaultClosure1x4(
    private val items: List<ComposeActivity.ProviderConfig>,
    private val activity: ComposeActivity,
    private val allProviders: MutableState<List<ComposeActivity.ProviderConfig>>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index comes from the lazy list and must be within items' bounds, or the lookup throws
        // IndexOutOfBoundsException.
        val provider =
            items[index]
        Surface(
            shape = RoundedCornerShape(
                14.dp
            ),
            color = MaterialTheme.colorScheme.surface,
            content = ComposeActivityProviderPageClosure1x4x1(
                activity,
                provider,
                allProviders
            )
        )
    }
}
