/*
 * Draws the captured role's avatar at size 24 through the activity's RoleAvatar.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable

internal class ComposeActivityWorldWardrobePageClosure1x2x1x2x3(
    val activity: ComposeActivity,
    val role: MainActivity.Card
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
      activity.RoleAvatar(role, 24)
    }
}
