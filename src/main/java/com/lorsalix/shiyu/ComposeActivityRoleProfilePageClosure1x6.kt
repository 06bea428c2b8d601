/*
 * Renders one lazy-list item of a role profile page: a rounded card with six relationship metrics
 * in two rows of three, then an optional summary, generation time and error message, then a
 * full-width button. Five metrics come straight from the captured RoleLlmState, and the listen
 * count is read from the relationship root for this card id and chat id. The button's click
 * handler and content are built from two other closure classes that share the llmBusy and llmError
 * states, so their changes recompose this card.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bedtime
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.Headphones
import androidx.compose.material.icons.outlined.Mood
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds the values captured for one item and acts as a composable function over LazyItemScope, so
 * an instance can be passed where item content is expected.
 */
internal class ComposeActivityRoleProfilePageClosure1x6(
    private val state: ComposeActivity.RoleLlmState,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val profileChatId: String,
    private val llmError: MutableState<String>,
    private val llmBusy: MutableState<Boolean>,
    private val profileChat: MainActivity.Chat
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each metric gets weight 1f, so the three in a row split its width equally,
                    // with 8.dp between them.
                    activity.NullableRelationshipMetric("好感", state.affection, Icons.Outlined.Favorite, Color(0xFFE05B73), Modifier.weight(1f))
                    activity.NullableRelationshipMetric("信任", state.trust, Icons.Outlined.VerifiedUser, MaterialTheme.colorScheme.secondary, Modifier.weight(1f))
                    activity.NullableRelationshipMetric("心情", state.mood, Icons.Outlined.Mood, Color(0xFFDB6C91), Modifier.weight(1f))
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    activity.NullableRelationshipMetric("精力", state.energy, Icons.Outlined.Bolt, Color(0xFFE1A92F), Modifier.weight(1f))
                    activity.NullableRelationshipMetric("疲惫", state.fatigue, Icons.Outlined.Bedtime, Color(0xFF7B75C9), Modifier.weight(1f))
                    // A listen count of zero is shown as an empty metric
                    val listens = activity.relationshipRoot(card.id, profileChatId).optInt("listens", 0)
                    // takeIf maps any count that is not positive to null, so 3 stays 3 while 0 or
                    // -1 become null, and a missing "listens" entry falls back to 0 and is also
                    // shown empty.
                    activity.NullableRelationshipMetric("听歌足迹", listens.takeIf { it > 0 }, Icons.Outlined.Headphones, Color(0xFFE43D3D), Modifier.weight(1f))
                }
                // Only a summary with non-whitespace characters is shown, wrapped in curly quotes
                // and set in italics.
                if (state.summary.isNotBlank()) {
                    val quotedSummary = "\u201C${state.summary}\u201D"
                    Text(
                        quotedSummary,
                        fontSize = 13.sp,
                        fontStyle = FontStyle.Italic,
                        lineHeight = 20.sp
                    )
                }
                // A generatedAt of 0 or less is treated as never generated, and the line is
                // hidden; a positive value is formatted by MainActivity.time.
                if (state.generatedAt > 0L) {
                    val generatedLabel = "\u6700\u8FD1\u751F\u6210\uFF1A${MainActivity.time(state.generatedAt)}"
                    Text(
                        generatedLabel,
                        fontSize = 10.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // Reading llmError.value here makes the card recompose when the click handler sets
                // or clears the message.
                if (llmError.value.isNotBlank()) {
                    val errorText = llmError.value
                    Text(
                        errorText,
                        fontSize = 11.sp,
                        color = MaterialTheme.colorScheme.error
                    )
                }
                // The button is disabled while llmBusy is true, so it cannot be pressed again
                // until the busy flag is cleared; the content lambda is invoked with the button's
                // RowScope as this.
                Button(
                    onClick = ComposeActivityRoleProfilePageClosure1x6x1x1x3(activity, profileChat, llmBusy, llmError, card, profileChatId),
                    enabled = !llmBusy.value,
                    modifier = Modifier.fillMaxWidth().height(46.dp),
                    content = { ComposeActivityRoleProfilePageClosure1x6x1x1x4(llmBusy)(this) }
                )
            }
        }
    }
}
