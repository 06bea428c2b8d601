/*
 * Builds a lazy-list item that previews a role's avatar above a button for choosing a new one. The
 * preview depends on avatarSource: while it still equals card.avatar, the card's own avatar is
 * drawn, and any other string is drawn as an image. The button passes the picker launcher to
 * ComposeActivityRoleSettingsPageClosure3x2x1x1 as its click handler.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

internal fun RoleSettingsPageAvatarItem(
    card: MainActivity.Card,
    activity: ComposeActivity,
    avatarSource: MutableState<String>,
    picker: ManagedActivityResultLauncher<Array<String>, Uri?>
): @Composable LazyItemScope.() -> Unit = {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // A plain string comparison picks the branch, so a source that differs from the stored
        // avatar switches the preview to the else branch below.
        if (avatarSource.value == card.avatar) {
            activity.RoleAvatar(card, 78)
        } else {
            // 78 dp matches the size given to RoleAvatar above, so the preview keeps the same
            // footprint in either branch.
            val avatarModifier = Modifier.size(78.dp).clip(RoundedCornerShape(16.dp))
            activity.MessageImage(avatarSource.value, avatarModifier)
        }
        OutlinedButton(ComposeActivityRoleSettingsPageClosure3x2x1x1(picker), Modifier.padding(top = 9.dp), content = { androidx.compose.material3.Text("更换头像") })
    }
}
