/*
 * Renders one row of a lazy identity list. The row picks the identity at the given index, wraps it
 * in a rounded clickable card, and hands the card body to a second closure. The card uses the
 * primary container color when the identity's id equals activeId. All editing state objects pass
 * through unchanged to the body closure, so the row itself reads only items, activeId and the
 * color scheme.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

class ComposeActivityIdentitiesPageInvokeInlinedItemsDefaultClosure1x4(
    private val items: List<ComposeActivity.IdentityConfig>,
    private val activeId: String,
    private val activity: ComposeActivity,
    private val editingIdDelegate: MutableState<String?>,
    private val nameDelegate: MutableState<String>,
    private val descriptionDelegate: MutableState<String>,
    private val birthdayDelegate: MutableState<String>,
    private val pronounsDelegate: MutableState<String>,
    private val locationDelegate: MutableState<String>,
    private val occupationDelegate: MutableState<String>,
    private val interestsDelegate: MutableState<String>,
    private val bioDelegate: MutableState<String>,
    private val valuesDelegate: MutableState<List<ComposeActivity.IdentityConfig>>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Index must lie within items, since the list lookup throws for any position past its end.
        val identity = items[index]
        // The click handler is built from the activity and this identity, so each card gets its
        // own handler.
        val identityCardClick = ComposeActivityIdentitiesPageClosure1x15x1(activity, identity)
        val surfaceShape = RoundedCornerShape(14.dp)
        // The active identity is highlighted with the primary container color.
        val surfaceColor = if (identity.id == activeId) {
            MaterialTheme.colorScheme.primaryContainer
        } else {
            MaterialTheme.colorScheme.surface
        }
        // On each recomposition the body closure is constructed and called at once with the same
        // identity and state objects.
        Surface(
            onClick = identityCardClick,
            shape = surfaceShape,
            color = surfaceColor,
            content = { ComposeActivityIdentitiesPageClosure1x15x2(
                identity,
                activeId,
                editingIdDelegate,
                nameDelegate,
                descriptionDelegate,
                birthdayDelegate,
                pronounsDelegate,
                locationDelegate,
                occupationDelegate,
                interestsDelegate,
                bioDelegate,
                activity,
                valuesDelegate
            )() }
        )
    }
}
