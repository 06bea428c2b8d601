/*
 * Renders one lazy-list item as a rounded card with a 16 dp corner radius and the theme's surface
 * colour, and hands its content to ComposeActivityAppBehaviorPageClosure1x5x1 along with the
 * keep-alive state holder and the activity.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

/**
 * The state holder is only passed through here; its value is read, if at all, inside the nested
 * content and not by this class.
 */
internal class ComposeActivityAppBehaviorPageClosure1x5(
    private val keepAliveDelegate: MutableState<Boolean>,
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surface,
            content = { ComposeActivityAppBehaviorPageClosure1x5x1(keepAliveDelegate, activity)() },
        )
    }
}
