package com.lorsalix.shiyu

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The QQ bot form: name, AppID, AppSecret, the bound role and chat, enabled, then save (or cancel an edit).
internal fun ComposeActivityQqBotPageClosure2x4x1(
    activity: ComposeActivity,
    botName: MutableState<String>,
    appId: MutableState<String>,
    enabled: MutableState<Boolean>,
    appSecret: MutableState<String>,
    selectedCardId: MutableState<String>,
    selectedChatId: MutableState<String>,
    selectedChats: List<MainActivity.Chat>,
    editingId: MutableState<String>,
    accounts: ArrayList<QqBotClient.Account>,
    localRevision: MutableIntState
): @Composable () -> Unit = {
    Column(Modifier.fillMaxWidth().padding(15.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        activity.StyledField(botName.value, ComposeActivityQqBotPageClosure2x4x1x1x1x1(botName), "Bot 名称")
        activity.StyledField(appId.value, ComposeActivityQqBotPageClosure2x4x1x1x2x1(appId), "AppID")
        OutlinedTextField(
            appSecret.value, ComposeActivityQqBotPageClosure2x4x1x1x3x1(appSecret), Modifier.fillMaxWidth(),
            label = { Text(if (editingId.value.isBlank()) "AppSecret" else "AppSecret（留空则不修改）") },
            visualTransformation = PasswordVisualTransformation(), singleLine = true, shape = RoundedCornerShape(14.dp)
        )
        Text("绑定角色", fontSize = 13.sp, fontWeight = FontWeight.Medium)
        if (activity.cards.isEmpty()) Text("请先创建或导入角色", fontSize = 12.sp)
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            activity.cards.forEach { card ->
                FilterChip(
                    selected = selectedCardId.value == card.id,
                    onClick = ComposeActivityQqBotPageClosure2x4x1x1x4x1x1(card, selectedCardId, selectedChatId),
                    label = { ComposeActivityQqBotPageClosure2x4x1x1x4x1x2(card)() },
                    leadingIcon = { ComposeActivityQqBotPageClosure2x4x1x1x4x1x3(card, selectedCardId)() }
                )
            }
        }
        if (selectedCardId.value.isNotBlank()) {
            Text("写入聊天", fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(
                    selected = selectedChatId.value.isBlank(),
                    onClick = ComposeActivityQqBotPageClosure2x4x1x1x5x1x1(selectedChatId),
                    label = { Text("自动建聊天", maxLines = 1) }
                )
                selectedChats.forEach { chat ->
                    FilterChip(
                        selected = selectedChatId.value == chat.id,
                        onClick = ComposeActivityQqBotPageClosure2x4x1x1x5x2x1(chat, selectedChatId),
                        label = { ComposeActivityQqBotPageClosure2x4x1x1x5x2x2(chat)() },
                        leadingIcon = { ComposeActivityQqBotPageClosure2x4x1x1x5x2x3(chat, selectedChatId)() }
                    )
                }
            }
        }
        activity.ChatSettingSwitch("启用", "保存后立即连接 QQ 开放平台", enabled.value, ComposeActivityQqBotPageClosure2x4x1x1x6x1(enabled))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (editingId.value.isNotBlank()) OutlinedButton(
                onClick = ComposeActivityQqBotPageClosure2x4x1x1x7x1(activity, editingId, botName, appId, appSecret, selectedCardId, selectedChatId, enabled),
                modifier = Modifier.weight(1f)
            ) { Text("取消编辑") }
            Button(
                onClick = ComposeActivityQqBotPageClosure2x4x1x1x7x2(activity, botName, appId, appSecret, selectedCardId, accounts, editingId, selectedChatId, enabled, localRevision),
                modifier = Modifier.weight(1f)
            ) { ComposeActivityQqBotPageClosure2x4x1x1x7x3(editingId)(this) }
        }
    }
}
