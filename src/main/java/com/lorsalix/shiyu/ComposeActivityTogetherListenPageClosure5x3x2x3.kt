/*
 * Draws one chat row for the listen-together list: a translucent rounded bar holding a growing
 * text field and a red send button. The typed text lives in the shared chatInput state, read
 * through ComposeActivity.togetherChatInput and written through setTogetherChatInput. Both the
 * keyboard's Send action and the button call ComposeActivity.sendTogetherMessage with the same
 * card, activity, song, input state and chat, so the two send paths behave the same. Whether the
 * current text is blank decides two things: whether the placeholder shows and whether the button
 * is enabled.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Chat input bar shown as a list item on the listen-together page
internal class ComposeActivityTogetherListenPageClosure5x3x2x3(
    private val chatInput: MutableState<String>,
    private val card: MainActivity.Card,
    private val activity: ComposeActivity,
    private val song: ComposeActivity.NeteaseSong,
    private val chat: MainActivity.Chat?
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        // imePadding adds the keyboard's height as bottom padding, so the bar stays above the
        // keyboard while the user types.
        Surface(
            modifier = Modifier.fillMaxWidth().imePadding(),
            shape = RoundedCornerShape(22.dp),
            color = Color.White.copy(alpha = 0.13f),
            shadowElevation = 0.dp,
            border = BorderStroke(1.dp, Color.White.copy(alpha = 0.18f))
        ) {
            // Bottom alignment keeps the 42dp button level with the last line of text as the field
            // grows taller.
            Row(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                // weight(1f) gives the field all the width left after the fixed 42dp button.
                // heightIn is applied before padding, so its 42–100dp range includes the 16dp of
                // vertical padding. At the default font scale, four lines of 20sp line height take
                // 80dp, and 80 + 16 = 96dp, which fits under the 100dp cap.
                Box(
                    modifier = Modifier.weight(1f)
                        .heightIn(min = 42.dp, max = 100.dp)
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    val input = ComposeActivity.togetherChatInput(chatInput)
                    val keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send)
                    // The Send IME action reuses the button's send call, so pressing Send on the
                    // keyboard works the same as tapping the button.
                    val keyboardActions = KeyboardActions(
                        onSend = { ComposeActivity.sendTogetherMessage(card, activity, song, chatInput, chat) }
                    )
                    val textStyle = LocalTextStyle.current.copy(
                        color = Color.White,
                        fontSize = 14.sp,
                        lineHeight = 20.sp
                    )
                    BasicTextField(
                        value = input,
                        // Input is capped at 2000 characters
                        onValueChange = { ComposeActivity.setTogetherChatInput(chatInput, it.take(2000)) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = textStyle,
                        keyboardOptions = keyboardOptions,
                        keyboardActions = keyboardActions,
                        maxLines = 4,
                        cursorBrush = SolidColor(Color.White),
                        decorationBox = { innerTextField ->
                            if (ComposeActivity.togetherChatInput(chatInput).isBlank()) {
                                // The placeholder is drawn before innerTextField, so the real text
                                // field sits on top of it in the same box. Because the check uses
                                // isBlank, the placeholder also stays visible when the input holds
                                // only spaces.
                                Text(
                                    "在这里和角色聊天…",
                                    color = Color.White.copy(alpha = 0.58f),
                                    fontSize = 14.sp
                                )
                            }
                            innerTextField()
                        }
                    )
                }
                // The button is disabled for empty or whitespace-only input, and each change to
                // chatInput recomputes this state.
                val isNotBlank = !ComposeActivity.togetherChatInput(chatInput).isBlank()
                FilledIconButton(
                    onClick = { ComposeActivity.sendTogetherMessage(card, activity, song, chatInput, chat) },
                    modifier = Modifier.size(42.dp),
                    enabled = isNotBlank,
                    colors = IconButtonDefaults.filledIconButtonColors(
                        containerColor = Color(0xFFE43D3D),
                        contentColor = Color.White
                    )
                ) {
                    Icon(Icons.Filled.Send, contentDescription = "发送")
                }
            }
        }
    }
}
