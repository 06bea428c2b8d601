/*
 * Renders an about page list item that passes the community group number, with a label, to the
 * activity's copyText when clicked.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.runtime.Composable

/** About page list item that copies the community group number. */
internal class ComposeActivityAboutPageClosure1x8(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        with(activity) {
            // The subtitle repeats the same number that is given to copyText, so changing the
            // number means editing both literals.
            SettingButton(
                icon = Icons.Outlined.Groups,
                title = "时遇交流群",
                subtitle = "123456789 · 点击复制",
                onClick = { activity.copyText("交流群号", "123456789") },
            )
        }
    }
}
