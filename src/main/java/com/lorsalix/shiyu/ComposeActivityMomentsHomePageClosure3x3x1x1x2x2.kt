/*
 * Composable row for one forward target, showing an avatar, a name line, a subtitle line and a
 * send icon. It is driven by the target chat and its role, which may be null when that role no
 * longer exists. Both text lines switch on target.group: a group shows its title over a fixed
 * label, while other chats show the role name over the chat title.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityMomentsHomePageClosure3x3x1x1x2x2(
    private val role: MainActivity.Card?,
    private val activity: ComposeActivity,
    private val target: MainActivity.Chat,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When the role still exists, it gets its own avatar. Otherwise a generic avatar is
            // built from the chat title, with a fixed fallback label when the title is blank.
            if (role != null) {
                // RoleAvatar and Avatar are resolved against activity, hence the with(activity)
                // scope around each call.
                with(activity) {
                    RoleAvatar(role, 38)
                }
            } else {
                with(activity) {
                    Avatar(target.title.ifBlank { "对话" }, 38)
                }
            }
            Column(
                Modifier
                    .weight(1f)
                    .padding(start = 10.dp),
            ) {
                Text(
                    if (target.group) {
                        target.title
                    } else {
                        // A missing role in a one-to-one chat yields an empty name line.
                        role?.name.orEmpty()
                    },
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    if (target.group) {
                        "群聊"
                    } else {
                        target.title
                    },
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            // The icon has no content description, so it is treated as decorative.
            Icon(
                Icons.AutoMirrored.Filled.Send,
                contentDescription = null,
                Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }
}
