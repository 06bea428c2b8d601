/*
 * Renders an about page list item that asks the activity to open the project website when clicked.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Language
import androidx.compose.runtime.Composable

/** About page list item that opens the project website. */
internal class ComposeActivityAboutPageClosure1x4(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        with(activity) {
            // The subtitle shows the site's host name rather than the full URL, and openWebLink
            // also gets the text meant for when the site cannot be opened.
            SettingButton(
                icon = Icons.Outlined.Language,
                title = "时遇官网",
                subtitle = "app-home.example",
                onClick = { activity.openWebLink("https://app-home.example/", "无法打开时遇官网") },
            )
        }
    }
}
