package com.lorsalix.shiyu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.ManagedActivityResultLauncher
import android.net.Uri

/** The chat's menu: usage, the chat's own pages, behaviour, display and management. */
internal class ComposeActivityChatDetailPageClosure(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val relayRounds: MutableState<String>,
    private val tavernFrontend: MutableState<Boolean>,
    private val richContent: MutableState<Boolean>,
    private val customCss: MutableState<String>,
    private val chatImporter: ManagedActivityResultLauncher<Array<String>, Uri?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(content = ComposeActivityChatDetailPageClosure1x4(activity, chat))
        scope.item(content = ComposeActivityChatDetailPageClosure1x5(activity, chat))
        if (activity.lastApiError.isNotBlank()) scope.item(content = ComposeActivityChatDetailPageClosure1x6(activity))
        scope.item {
            activity.MenuGroup("对话内容", listOf(
                ComposeActivity.MenuEntry(Icons.Outlined.Search, "搜索对话", "按关键词查找消息") { activity.composePage = Page.CHAT_SEARCH },
                ComposeActivity.MenuEntry(Icons.Outlined.Memory, "对话模型", activity.activeProvider()?.let { it.name + " · " + activity.model() } ?: "未选择模型供应商") {
                    activity.composePage = Page.CHAT_MODEL
                }
            ))
        }
        scope.item(content = ComposeActivityChatDetailPageClosure1x25(activity, chat, card))
        scope.item(content = ComposeActivityChatDetailPageClosure1x7(activity))
        if (chat.group) {
            scope.item {
                Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                    Column(Modifier.fillMaxWidth().padding(15.dp)) {
                        activity.ChatSettingSwitch("自动接力", "角色之间按轮数继续对话", chat.groupAutoRelay, ComposeActivityChatDetailPageClosure1x8x1x1x1x2(chat, activity))
                        activity.StyledField(relayRounds.value, ComposeActivityChatDetailPageClosure1x8x1x1x2(relayRounds, chat, activity), "接力轮数（1-9999）")
                    }
                }
            }
            scope.item(content = ComposeActivityChatDetailPageClosure1x12(activity))
        } else {
            scope.item(content = ComposeActivityChatDetailPageClosure1x15(activity, chat))
            scope.item(content = ComposeActivityChatDetailPageClosure1x16(activity, chat))
            scope.item(content = ComposeActivityChatDetailPageClosure1x13(activity, card))
        }
        scope.item(content = ComposeActivityChatDetailPageClosure1x14(activity, chat))
        scope.item(content = ComposeActivityChatDetailPageClosure1x17(activity))
        if (!chat.group && card.id in activity.momentRoleIds("moments_post_roles")) scope.item(content = ComposeActivityChatDetailPageClosure1x18(activity, card))
        scope.item(content = ComposeActivityChatDetailPageClosure1x26(activity))
        scope.item(content = ComposeActivityChatDetailPageClosure1x28(activity, chat))
        scope.item {
            Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.fillMaxWidth().padding(15.dp)) {
                    activity.ChatSettingSwitch("发送后自动滚动", "发送消息后跳到对话底部", chat.autoScrollAfterSend, ComposeActivityChatDetailPageClosure1x19x1x1x2(chat, activity))
                }
            }
        }
        scope.item(content = ComposeActivityChatDetailPageClosure1x27(activity, chat))
        scope.item {
            Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.fillMaxWidth().padding(15.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    if (card.frontend.isNotBlank()) activity.ChatSettingSwitch("酒馆前端", "在对话开头显示角色卡自带的前端页面", tavernFrontend.value) { tavernFrontend.value = it }
                    activity.ChatSettingSwitch("富文本回复", "把角色回复中的 HTML 按网页显示", richContent.value) { richContent.value = it }
                    activity.StyledField(customCss.value, { customCss.value = it }, "自定义 CSS")
                }
            }
        }
        scope.item(content = ComposeActivityChatDetailPageClosure1x39(chat, activity, tavernFrontend, richContent, customCss))
        scope.item(content = ComposeActivityChatDetailPageClosure1x40(activity))
        scope.item(content = ComposeActivityChatDetailPageClosure1x43(activity, chat))
        if (!chat.group && activity.find(chat.cardId) != null) scope.item(content = ComposeActivityChatDetailPageClosure1x42(activity, card))
        scope.item(content = ComposeActivityChatDetailPageClosure1x41(activity, chatImporter))
        scope.item(content = ComposeActivityChatDetailPageClosure1x44(activity, chat))
        scope.item(content = ComposeActivityChatDetailPageClosure1x45(activity, chat))
    }
}
