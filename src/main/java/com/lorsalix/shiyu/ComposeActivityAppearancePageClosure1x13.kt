/*
 * Saves the three appearance slider values as whole numbers under the chat_font_size,
 * chat_bubble_spacing and chat_line_height keys, then bumps the activity's uiRevision counter and
 * shows a confirmation toast.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityAppearancePageClosure1x13(
    private val activity: ComposeActivity,
    private val bubbleFont: MutableFloatState,
    private val bubbleSpacing: MutableFloatState,
    private val lineHeight: MutableFloatState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Button(
            onClick = {
                activity.prefs.edit()
                    .putInt("chat_font_size", bubbleFont.floatValue.toInt())
                    .putInt("chat_bubble_spacing", bubbleSpacing.floatValue.toInt())
                    // Line height never drops below the font size plus 2
                    .putInt(
                        "chat_line_height",
                        lineHeight.floatValue.toInt().coerceAtLeast(bubbleFont.floatValue.toInt() + 2)
                    )
                    .apply()
                activity.uiRevision = activity.uiRevision + 1
                activity.toast("聊天气泡样式已保存")
            },
            modifier = Modifier.fillMaxWidth().height(48.dp)
        ) {
            Text("保存")
        }
    }
}
