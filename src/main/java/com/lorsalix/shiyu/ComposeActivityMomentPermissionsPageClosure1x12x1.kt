package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Whether a role may browse, like and comment on moments in the background. */
internal class ComposeActivityMomentPermissionsPageClosure1x12x1(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val commentIds: MutableState<Set<String>>,
    private val viewIds: MutableState<Set<String>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(Modifier.fillMaxWidth().padding(start = 12.dp, end = 8.dp, top = 4.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            activity.RoleAvatar(card, 32)
            Row(Modifier.weight(1f).padding(start = 8.dp)) {
                activity.ChatSettingSwitch(card.name, "后台浏览、点赞和评论", card.id in commentIds.value) { checked ->
                    commentIds.value = if (checked) commentIds.value + card.id else commentIds.value - card.id
                    if (checked) {
                        // Browsing needs the view permission.
                        viewIds.value = viewIds.value + card.id
                        activity.saveMomentRoleIds("moments_view_roles", viewIds.value)
                    } else activity.prefs.edit().remove("moment_comment_next_${card.id}").apply()
                    activity.saveMomentRoleIds("moments_comment_roles", commentIds.value)
                    MomentAutoPostWorker.sync(activity)
                }
            }
        }
    }
}
