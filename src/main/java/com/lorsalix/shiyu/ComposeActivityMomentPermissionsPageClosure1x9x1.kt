package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A role's moment permissions: view the feed, post when invited, post on its own. */
internal class ComposeActivityMomentPermissionsPageClosure1x9x1(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val viewIds: MutableState<Set<String>>,
    private val postIds: MutableState<Set<String>>,
    private val autoIds: MutableState<Set<String>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                activity.RoleAvatar(card, 36)
                Text(card.name, Modifier.padding(start = 10.dp), fontWeight = FontWeight.SemiBold)
            }
            activity.ChatSettingSwitch("可查看朋友圈", "发布和评论时能看到最近动态", card.id in viewIds.value,
                ComposeActivityMomentPermissionsPageClosure1x9x1x1x2x2(card, activity, viewIds))
            activity.ChatSettingSwitch("可受邀发布", "在“邀请角色发布”中可选", card.id in postIds.value,
                ComposeActivityMomentPermissionsPageClosure1x9x1x1x3x2(card, activity, postIds))
            activity.ChatSettingSwitch("后台自动发布", "在自己的随机时间发布动态", card.id in autoIds.value,
                ComposeActivityMomentPermissionsPageClosure1x9x1x1x4x2(card, activity, autoIds, postIds))
        }
    }
}
