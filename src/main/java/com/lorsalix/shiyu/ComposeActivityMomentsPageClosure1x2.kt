/*
 * Renders one lazy-list item as a card: a surface with 16 dp rounded corners in the theme's
 * surface color, holding the moment composer column. The two state holders and the picker launcher
 * pass unchanged into MomentsPageContentColumn, so edits made there land in the caller's state.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class ComposeActivityMomentsPageClosure1x2(
    private val content: MutableState<String>,
    private val activity: ComposeActivity,
    private val pendingImage: MutableState<String>,
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // A new MomentsPageContentColumn is built and invoked each time this surface content
        // composes; it keeps no state of its own, so all state stays in the four passed values.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surface,
            content = { MomentsPageContentColumn(
                content,
                activity,
                pendingImage,
                picker
            )() }
        )
    }
}
