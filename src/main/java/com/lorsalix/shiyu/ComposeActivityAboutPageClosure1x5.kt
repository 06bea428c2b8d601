/*
 * Renders the about page's full-width update check button and ties its look to a MutableState flag
 * passed in from outside. A click sets the flag to true and calls the activity's checkForUpdates
 * with a callback that sets it back to false. Because the flag is Compose state, each change
 * recomposes the button to switch between a spinner with the checking label and an icon with the
 * idle label. Whoever passes the flag in owns it and decides how long it lives.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SystemUpdateAlt
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** About page list item with the "check for updates" button; shows a spinner while checking. */
internal class ComposeActivityAboutPageClosure1x5(
    private val activity: ComposeActivity,
    private val checking: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        // The flag is raised before checkForUpdates is called, so the spinner appears at once, and
        // it clears only when the callback runs. If the callback is never invoked, the button
        // stays in its checking look.
        Button(
            onClick = {
                checking.value = true
                activity.checkForUpdates { checking.value = false }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) {
            // Both branches place a small graphic before the label, so the spacer and text line up
            // the same way in either state.
            if (checking.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    strokeWidth = 2.dp,
                )
            } else {
                Icon(Icons.Outlined.SystemUpdateAlt, contentDescription = null)
            }
            Spacer(Modifier.width(8.dp))
            // softWrap false and maxLines 1 keep either label on a single line inside the 48 dp
            // high button.
            Text(
                if (checking.value) "正在检查更新" else "检查更新",
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}
