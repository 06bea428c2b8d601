/*
 * Draws one history message as a padded column. The body is white 13sp text that ends in an
 * ellipsis when cut. Below it sits a small right-aligned timestamp formatted by MainActivity.time.
 * The body's line cap reads the shared expanded flag, so changing that flag recomposes this card
 * with the new limit.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityTogetherListenPageClosure5x3x2x2x1x1x2x2x1x1(
    private val message: MainActivity.Msg,
    private val historyExpandedState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
            // Collapsed history shows a short preview of each message
            val historyMaxLines = if (!historyExpandedState.value) {
                // With four lines when collapsed, a six-line body is cut to four lines, and the
                // fourth ends in an ellipsis.
                4
            } else {
                // Even when expanded the body is capped at twelve lines, so very long bodies stay
                // truncated.
                12
            }
            Text(
                text = message.body,
                color = Color.White,
                fontSize = 13.sp,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = historyMaxLines
            )
            // The timestamp is right-aligned through the Column's align, placed 3dp below the body
            // and dimmed to 52% alpha.
            Text(
                text = MainActivity.time(message.createdAt),
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(top = 3.dp),
                color = Color.White.copy(alpha = 0.52f),
                fontSize = 8.sp
            )
        }
    }
}
