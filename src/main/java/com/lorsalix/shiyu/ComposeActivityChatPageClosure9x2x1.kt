package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.outlined.AddCircleOutline
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material3.AssistChip
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The chat's input area: reply suggestions, the web-search and pending-picture chips, tools, the text field, send or stop. */
internal class ComposeActivityChatPageClosure9x2x1(
    private val glassInput: Boolean,
    private val suggestionPosition: String,
    private val webSearchNext: MutableState<Boolean>,
    private val suggestionsLoading: MutableState<Boolean>,
    private val replySuggestions: MutableState<List<String>>,
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val text: MutableState<String>,
    private val pendingImage: MutableState<String>,
    private val pendingSticker: MutableState<Boolean>,
    private val thisSending: Boolean,
    private val showTools: MutableState<Boolean>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            Modifier.fillMaxWidth()
                .background(MaterialTheme.colorScheme.background.copy(alpha = if (glassInput) 0.9f else 1f))
                .padding(horizontal = 10.dp, vertical = 6.dp)
        ) {
            if (suggestionPosition == "input") {
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(
                        onClick = if (suggestionsLoading.value) ComposeActivityChatPageClosure9x2x1x1x1x1
                        else ComposeActivityChatPageClosure9x2x1x1x1x2(activity, chat, suggestionsLoading, card, replySuggestions),
                        modifier = Modifier.size(32.dp)
                    ) { Icon(Icons.Outlined.AutoAwesome, "推荐回复", Modifier.size(18.dp)) }
                    if (replySuggestions.value.isEmpty() && !suggestionsLoading.value) AssistChip(
                        onClick = ComposeActivityChatPageClosure9x2x1x1x1x3(activity, chat, suggestionsLoading, card, replySuggestions),
                        label = { Text("获取推荐回复", fontSize = 12.sp) }
                    )
                    replySuggestions.value.forEach { suggestion ->
                        AssistChip(
                            onClick = ComposeActivityChatPageClosure9x2x1x1x1x4x1x1(suggestion, text),
                            label = { ComposeActivityChatPageClosure9x2x1x1x1x4x2(suggestion)() }
                        )
                    }
                }
            }
            if (webSearchNext.value) {
                InputChip(
                    selected = true, onClick = ComposeActivityChatPageClosure9x2x1x1x2x1(webSearchNext),
                    label = { Text("下一条消息联网搜索", fontSize = 12.sp) },
                    leadingIcon = { Icon(Icons.Outlined.Language, null, Modifier.size(16.dp)) },
                    trailingIcon = { Icon(Icons.Filled.Close, "取消联网搜索", Modifier.size(16.dp)) }
                )
            }
            if (pendingImage.value.isNotBlank()) {
                Box(Modifier.padding(bottom = 6.dp)) {
                    activity.MessageImage(
                        pendingImage.value, Modifier.size(if (pendingSticker.value) 72.dp else 96.dp).clip(RoundedCornerShape(10.dp)),
                        if (pendingSticker.value) ContentScale.Fit else ContentScale.Crop
                    )
                    IconButton(
                        onClick = ComposeActivityChatPageClosure9x2x1x1x3x1x1(pendingImage, pendingSticker),
                        modifier = Modifier.align(Alignment.TopEnd).size(26.dp)
                    ) { Icon(Icons.Filled.Close, "移除图片", Modifier.size(16.dp)) }
                }
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = ComposeActivityChatPageClosure9x2x1x1x4x1x1(showTools)) {
                    Icon(Icons.Outlined.AddCircleOutline, "更多功能")
                }
                val send = ComposeActivityChatPageClosure9x2x1x1x4x2x2(
                    pendingSticker, webSearchNext, pendingImage, text, activity, chat, card,
                    replySuggestions, followStreamingAtBottom, smoothScrollRequest
                )
                BasicTextField(
                    value = text.value,
                    onValueChange = ComposeActivityChatPageClosure9x2x1x1x4x2x3x1(text),
                    modifier = Modifier.weight(1f)
                        .heightIn(min = activity.prefs.getInt("chat_input_min_height", 44).coerceIn(36, 96).dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(horizontal = 14.dp, vertical = 11.dp)
                        .onPreviewKeyEvent(
                            ComposeActivityChatPageClosure9x2x1x1x4x2x1(
                                chat, pendingSticker, webSearchNext, pendingImage, text, activity, card,
                                replySuggestions, followStreamingAtBottom, smoothScrollRequest
                            )
                        ),
                    textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    keyboardOptions = KeyboardOptions(imeAction = if (chat.enterToSend) ImeAction.Send else ImeAction.Default),
                    keyboardActions = KeyboardActions(onSend = { send(this) }),
                    maxLines = 6,
                    decorationBox = { inner -> ComposeActivityChatPageClosure9x2x1x1x4x2x4(activity, thisSending, text)(inner) }
                )
                if (thisSending && text.value.isBlank() && pendingImage.value.isBlank()) {
                    FilledTonalIconButton(onClick = ComposeActivityChatPageClosure9x2x1x1x4x3(activity), modifier = Modifier.padding(start = 6.dp)) {
                        Icon(Icons.Filled.Stop, "停止生成")
                    }
                } else {
                    FilledIconButton(
                        onClick = ComposeActivityChatPageClosure9x2x1x1x4x4(
                            pendingSticker, webSearchNext, pendingImage, text, activity, chat, card,
                            replySuggestions, followStreamingAtBottom, smoothScrollRequest
                        ),
                        modifier = Modifier.padding(start = 6.dp)
                    ) { ComposableSingletonsComposeActivityKtClosure63() }
                }
            }
        }
    }
}
