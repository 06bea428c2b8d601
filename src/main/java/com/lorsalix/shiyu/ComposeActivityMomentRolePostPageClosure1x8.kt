/*
 * Renders a full-width button that, when tapped, has the selected allowed role write a moment
 * through the activity's completion call and saves it at the front of the moment list. The tap
 * handler checks preconditions on the main thread, sets the shared generating flag and runs the
 * model call on activity.pool. Results come back through activity.main.post, so state writes and
 * toasts happen on the main thread. The generating and direction states are shared with the page
 * that built this item, so clearing them here also resets that page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.UUID

/** Button item that asks the selected role to write and publish a moment. */
internal class ComposeActivityMomentRolePostPageClosure1x8(
    private val generating: MutableState<Boolean>,
    private val allowed: List<MainActivity.Card>,
    private val activity: ComposeActivity,
    private val selectedId: MutableState<String>,
    private val direction: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        val activity = activity
        val selectedId = selectedId
        val direction = direction
        // Tapping does nothing when the selected id matches no allowed card. A missing provider,
        // an empty key or a chat still in progress each shows a toast and stops before generating
        // is set, so the button stays enabled.
        Button(
            onClick = {
                val card = allowed.firstOrNull { it.id == selectedId.value } ?: return@Button
                if (activity.activeProvider() == null || activity.key().isEmpty()) {
                    activity.toast("请先配置可用的模型供应商")
                    return@Button
                }
                if (activity.sending) {
                    activity.toast("聊天正在生成，请稍候")
                    return@Button
                }
                generating.value = true
                val recentMoments = activity.moments().filter { card.id in activity.momentRoleIds("moments_view_roles") }.take(8).reversed().joinToString("\n") {
                    "${it.authorName}：${it.content}"
                }
                val prompt = buildString {
                    // The fixed instruction comes first. The trimmed direction is added only when
                    // it is not blank. The recent-moments block is added only when lines were
                    // collected: the first eight moments of the list, reversed, written as
                    // "author：content" lines.
                    append("请以你自己的身份和口吻发布一条朋友圈动态，30到120字，只输出纯文本正文，不得输出 HTML、代码、任务说明、系统提示或英文确认语，不要加引号或角色名前缀。")
                    if (direction.value.isNotBlank()) append("\n发布方向：").append(direction.value.trim())
                    if (recentMoments.isNotBlank()) append("\n你被允许看到的最近朋友圈：\n").append(recentMoments)
                }
                activity.pool.execute {
                    runCatching {
                        // This runs off the main thread. A blank sanitized reply is turned into an
                        // exception, so it takes the failure path instead of being published.
                        AiContentSanitizer.moment(activity.complete(listOf(MainActivity.Msg("user", prompt)), card))
                            .ifBlank { throw IllegalArgumentException("模型没有返回可发布的正文") }
                    }.onSuccess { content ->
                        activity.main.post {
                            // The new post gets a random UUID id, an empty string field and the
                            // current time.
                            activity.saveMoments(listOf(ComposeActivity.MomentPost(UUID.randomUUID().toString(), card.id, card.name, content, "", System.currentTimeMillis())) + activity.moments())
                            generating.value = false; direction.value = ""
                            activity.uiRevision++
                            activity.toast("${card.name} 已发布动态")
                            // The page goes back to main only on success. A failure leaves the
                            // page and the typed direction in place.
                            activity.setComposePage(Page.MAIN)
                        }
                    }.onFailure { error ->
                        activity.main.post {
                            generating.value = false
                            activity.toast("生成失败：${error.message}")
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            enabled = !generating.value
        ) {
            if (generating.value) CircularProgressIndicator(Modifier.size(19.dp), strokeWidth = 2.dp) else Icon(Icons.Outlined.Send, contentDescription = null)
            Spacer(Modifier.width(7.dp)); Text(if (generating.value) "正在生成动态" else "邀请角色发布", softWrap = false, maxLines = 1)
        }
    }
}
