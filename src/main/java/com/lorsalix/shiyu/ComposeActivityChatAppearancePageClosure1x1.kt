package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** A live preview of the chat page with the colours, opacity and bubble sizes being edited. */
internal class ComposeActivityChatAppearancePageClosure1x1(
    private val activity: ComposeActivity,
    private val background: MutableState<String>,
    private val userBubble: MutableState<String>,
    private val aiBubble: MutableState<String>,
    private val noBubbles: MutableState<Boolean>,
    private val userBubbleOpacity: MutableFloatState,
    private val aiBubbleOpacity: MutableFloatState,
    private val bubbleWidth: MutableFloatState,
    private val bubblePadding: MutableFloatState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        val scheme = MaterialTheme.colorScheme
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
                .background(activity.storedColor(background.value, scheme.background)).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            PreviewBubble("今天过得怎么样？", activity.storedColor(aiBubble.value, scheme.surface), aiBubbleOpacity.floatValue, false)
            PreviewBubble("还不错，刚换了聊天样式。", activity.storedColor(userBubble.value, scheme.primaryContainer), userBubbleOpacity.floatValue, true)
        }
    }

    @Composable
    private fun PreviewBubble(text: String, color: androidx.compose.ui.graphics.Color, opacity: Float, mine: Boolean) {
        Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
            val shape = RoundedCornerShape(14.dp)
            val fill = if (noBubbles.value) Modifier else Modifier.background(color.copy(alpha = color.alpha * (opacity / 100f).coerceIn(0f, 1f)), shape)
            Text(
                text,
                Modifier.widthIn(max = bubbleWidth.floatValue.dp).clip(shape).then(fill)
                    .padding(horizontal = 12.dp, vertical = bubblePadding.floatValue.dp)
            )
        }
    }
}
