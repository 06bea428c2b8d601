/*
 * Handles a toggle for one card by adding or removing its id in the shared post-role set, then
 * saving the whole set under moments_post_roles.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMomentPermissionsPageClosure1x9x1x1x3x2(
    private val card: MainActivity.Card,
    private val activity: ComposeActivity,
    private val postIds: MutableState<Set<String>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        postIds.value = if (checked) {
            postIds.value + card.id
        } else {
            postIds.value - card.id
        }
        activity.saveMomentRoleIds("moments_post_roles", postIds.value)
    }
}
