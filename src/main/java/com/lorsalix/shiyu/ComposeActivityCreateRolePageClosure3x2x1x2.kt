/*
 * Draws the content of the avatar picker button: a camera icon, a small gap and a label.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityCreateRolePageClosure3x2x1x2(private val avatarUri: MutableState<String>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Icon(Icons.Outlined.PhotoCamera, null)
        Spacer(Modifier.width(7.dp))
        // The label changes wording once avatarUri holds a non-blank value, that is, after an
        // image has been picked.
        Text(if (avatarUri.value.isBlank()) "选择角色头像" else "更换角色头像")
    }
}
