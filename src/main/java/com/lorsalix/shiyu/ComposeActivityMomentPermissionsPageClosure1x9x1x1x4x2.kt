/*
 * Toggles one card's auto-post role. Turning it on also adds the card to the post-role set, saves
 * that set and requests notification permission. Turning it off clears the card's stored next
 * auto-post entry. In both cases the auto-role set is saved and the worker is synced.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMomentPermissionsPageClosure1x9x1x1x4x2(
    private val card: MainActivity.Card,
    private val activity: ComposeActivity,
    private val autoIds: MutableState<Set<String>>,
    private val postIds: MutableState<Set<String>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        if (checked) {
            val next = autoIds.value + card.id
            autoIds.value = next
            // Auto-posting requires the role to be enabled for it.
            val nextPost = postIds.value + card.id
            postIds.value = nextPost
            // The post set is saved here because the shared save near the end writes only the auto
            // set.
            activity.saveMomentRoleIds("moments_post_roles", postIds.value)
            activity.ensureNotificationPermission()
        } else {
            val next = autoIds.value - card.id
            autoIds.value = next
            // Drop any scheduled auto-post for a role turned off.
            activity.prefs.edit().remove("moment_auto_next_${card.id}").apply()
        }
        activity.saveMomentRoleIds("moments_auto_roles", autoIds.value)
        MomentAutoPostWorker.sync(activity)
    }
}
