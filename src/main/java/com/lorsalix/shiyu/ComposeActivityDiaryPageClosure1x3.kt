/*
 * Renders a button that sends the character of `card` a fixed invitation message through
 * `activity.deliver`. The view moves to the chat page only when that call returns true.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

class ComposeActivityDiaryPageClosure1x3(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // If `deliver` returns false, `composePage` is left unchanged and the user stays on the
        // current page.
        OutlinedButton(
            onClick = {
                // Switch to the chat only if the invitation was delivered
                if (activity.deliver(
                        chat,
                        card,
                        "\u4eca\u5929\u6709\u4ec0\u4e48\u60f3\u5199\u8fdb\u65e5\u8bb0\u7684\u5417\uff1f\u4f60\u53ef\u4ee5\u81ea\u5df1\u51b3\u5b9a\u662f\u5426\u5199\uff0c\u4e5f\u53ef\u4ee5\u9009\u62e9\u548c\u6211\u4ea4\u6362\u4e00\u7bc7\u65e5\u8bb0\u3002"
                    )
                ) {
                    // Assigning `composePage` is the only navigation step here, and it runs only
                    // after delivery succeeded.
                    activity.composePage = Page.CHAT
                }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp)
        ) {
            // The content description is null because the text beside the icon carries the
            // meaning.
            Icon(Icons.Outlined.AutoStories, null)
            Spacer(Modifier.width(7.dp))
            // `card.name` is placed inside the fixed label. With `maxLines` set to 1 and ellipsis
            // overflow, a long name is cut short instead of wrapping inside the 48dp-tall button.
            Text(
                "\u9080\u8bf7 ${card.name} \u5199\u65e5\u8bb0",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
