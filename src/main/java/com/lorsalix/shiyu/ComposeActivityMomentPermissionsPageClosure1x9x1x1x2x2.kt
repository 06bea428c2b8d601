/*
 * Handles a toggle for one card by adding or removing its id in the shared view-role set, then
 * saving the whole set.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMomentPermissionsPageClosure1x9x1x1x2x2(
    private val card: MainActivity.Card,
    private val activity: ComposeActivity,
    private val viewIds: MutableState<Set<String>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Adding an id already present, or removing one that is absent, leaves an equal set.
        viewIds.value = if (checked) {
            viewIds.value + card.id
        } else {
            viewIds.value - card.id
        }
        activity.saveMomentRoleIds("moments_view_roles", viewIds.value)
    }
}
