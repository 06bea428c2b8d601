package com.lorsalix.shiyu

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The Weixin login card: the role (and chat) to connect, the login QR code and its state, the verify code, the QR button.
internal fun ComposeActivityWeixinLinkPageClosure5x3x1(
    activity: ComposeActivity,
    selectedChats: List<MainActivity.Chat>,
    qrBitmap: Bitmap?,
    statusText: String,
    status: String,
    selectedCardId: MutableState<String>,
    historyCardId: MutableState<String>,
    selectedChatId: MutableState<String>,
    verifyCode: MutableState<String>,
    localRevision: MutableIntState,
    busy: MutableState<Boolean>,
    qrUrl: String,
): @Composable () -> Unit = {
    Column(Modifier.fillMaxWidth().padding(15.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("选择角色", fontSize = 13.sp, fontWeight = FontWeight.Medium)
        if (activity.cards.isEmpty()) Text("请先创建或导入角色", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            activity.cards.forEach { card ->
                FilterChip(
                    selected = selectedCardId.value == card.id,
                    onClick = ComposeActivityWeixinLinkPageClosure5x3x1x1x1x1x1(card, selectedCardId, historyCardId, selectedChatId),
                    label = ComposeActivityWeixinLinkPageClosure5x3x1x1x1x1x2(card),
                    leadingIcon = ComposeActivityWeixinLinkPageClosure5x3x1x1x1x1x3(card, selectedCardId)
                )
            }
        }
        if (selectedChats.isNotEmpty()) {
            Text("同步到聊天", fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                selectedChats.forEach { chat ->
                    FilterChip(
                        selected = selectedChatId.value == chat.id,
                        onClick = ComposeActivityWeixinLinkPageClosure5x3x1x1x2x1x1(chat, selectedChatId),
                        label = { ComposeActivityWeixinLinkPageClosure5x3x1x1x2x1x2(chat)() },
                        leadingIcon = { ComposeActivityWeixinLinkPageClosure5x3x1x1x2x1x3(chat, selectedChatId)() }
                    )
                }
            }
        }
        if (qrBitmap != null) {
            Image(qrBitmap.asImageBitmap(), "微信登录二维码", Modifier.size(220.dp).align(Alignment.CenterHorizontally))
        }
        if (statusText.isNotBlank()) Text(statusText, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        if (status == "need_verifycode") {
            activity.StyledField(verifyCode.value, ComposeActivityWeixinLinkPageClosure5x3x1x1x3x1(verifyCode), "验证码")
            OutlinedButton(onClick = ComposeActivityWeixinLinkPageClosure5x3x1x1x4(activity, verifyCode, localRevision), modifier = Modifier.fillMaxWidth()) {
                Text("提交验证码")
            }
        }
        Button(
            onClick = ComposeActivityWeixinLinkPageClosure5x3x1x1x5(activity, selectedCardId, busy, this, selectedChatId, localRevision),
            enabled = !busy.value, modifier = Modifier.fillMaxWidth()
        ) { ComposeActivityWeixinLinkPageClosure5x3x1x1x6(qrUrl, busy)(this) }
    }
}
