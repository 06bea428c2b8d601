/*
 * Renders one lazy-list item of the role-creation form: a centered column with an avatar preview
 * and a button under it. The avatar state and the picker launcher come from the caller, and this
 * item passes them on to the button's click handler and content.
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

internal class ComposeActivityCreateRolePageClosure3x2(
    private val activity: ComposeActivity,
    private val avatarUri: MutableState<String>,
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // The preview shows only when the stored string has non-whitespace text, so an empty
            // or all-space value skips it. Because the value is read during composition, a later
            // change to it recomposes this item.
            if (avatarUri.value.isNotBlank()) {
                activity.MessageImage(
                    avatarUri.value,
                    Modifier
                        .size(92.dp)
                        .clip(RoundedCornerShape(18.dp)),
                )
            }
            // The 8dp top padding applies whether or not the preview is shown.
            OutlinedButton(
                onClick = ComposeActivityCreateRolePageClosure3x2x1x1(picker),
                modifier = Modifier.padding(top = 8.dp),
                content = { ComposeActivityCreateRolePageClosure3x2x1x2(avatarUri)(this) },
            )
        }
    }
}
