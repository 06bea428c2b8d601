/*
 * Renders one fixed, non-interactive item of the about page list by calling the activity's
 * GuideStep with three literal strings: a section label, a title and a body text.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** About page list item describing the app's visual style. */
internal class ComposeActivityAboutPageClosure1x20(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        // The activity is the receiver here only so GuideStep can be called, and the scope
        // argument is unused.
        with(activity) {
            GuideStep(
                "设计",
                "时遇风格",
                "珊瑚色代表情感，青绿色代表连接，灰黑夜间模式降低视觉压力。",
            )
        }
    }
}
