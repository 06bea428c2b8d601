/*
 * Renders the full-width save button for the chat appearance page and, on click, writes every
 * setting held in the caller's states to the activity's shared preferences. The three colors are
 * normalized first, and if any of them fails, an error toast is shown and nothing is written. On
 * success, the normalized color strings replace the edited ones, the activity's UI revision
 * counter is incremented, a toast confirms the save, and the activity switches to the appearance
 * page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityChatAppearancePageClosure1x22(
    private val activity: ComposeActivity,
    private val background: MutableState<String>,
    private val userBubble: MutableState<String>,
    private val aiBubble: MutableState<String>,
    private val noBubbles: MutableState<Boolean>,
    private val hideAvatars: MutableState<Boolean>,
    private val suggestionPosition: MutableState<String>,
    private val bubbleActions: MutableState<String>,
    private val userBubbleOpacity: MutableFloatState,
    private val aiBubbleOpacity: MutableFloatState,
    private val bubbleWidth: MutableFloatState,
    private val bubblePadding: MutableFloatState,
    private val inputHeight: MutableFloatState,
    private val overlay: MutableFloatState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Button(
            onClick = {
                val b = activity.normalizeStoredColor(background.value)
                val u = activity.normalizeStoredColor(userBubble.value)
                val a = activity.normalizeStoredColor(aiBubble.value)
                // All three colors must be valid before anything is stored
                if (b != null && u != null && a != null) {
                    // A single editor holds every key, so all of them are applied together;
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background. Float slider values are stored as ints by truncation, so 12.7
                    // becomes 12.
                    activity.prefs.edit()
                        .putString("chat_background_color", b)
                        .putString("chat_user_bubble_color", u)
                        .putString("chat_ai_bubble_color", a)
                        .putBoolean("chat_no_bubbles", noBubbles.value)
                        .putBoolean("chat_hide_avatars", hideAvatars.value)
                        .putString("reply_suggestion_position", suggestionPosition.value)
                        .putString("chat_bubble_actions", bubbleActions.value)
                        .putInt("chat_user_bubble_opacity", userBubbleOpacity.floatValue.toInt())
                        .putInt("chat_ai_bubble_opacity", aiBubbleOpacity.floatValue.toInt())
                        .putInt("chat_bubble_max_width", bubbleWidth.floatValue.toInt())
                        .putInt("chat_bubble_vertical_padding", bubblePadding.floatValue.toInt())
                        .putInt("chat_input_min_height", inputHeight.floatValue.toInt())
                        .putInt("chat_background_overlay", overlay.floatValue.toInt())
                        .apply()
                    // Writing the normalized strings back makes the color fields show exactly what
                    // was stored rather than the raw input.
                    background.value = b
                    userBubble.value = u
                    aiBubble.value = a
                    // Incremented only on a successful save, after the preferences have been
                    // written.
                    activity.uiRevision++
                    activity.toast("聊天页面样式已保存")
                    activity.setComposePage(Page.APPEARANCE)
                } else {
                    // Reached when normalizeStoredColor returns null for any of the three inputs;
                    // every state keeps its current value.
                    activity.toast("颜色格式无效，请使用 6 位 RGB 或 8 位 ARGB")
                }
            },
            Modifier
                .fillMaxWidth()
                .height(50.dp)
        ) {
            Text("保存")
        }
    }
}
