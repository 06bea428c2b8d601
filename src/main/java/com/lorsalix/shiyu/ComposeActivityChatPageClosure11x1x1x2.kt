/*
 * Draws the camera cell of the chat tool grid as a composable function object. On click, it hands
 * the captured states and the camera launcher to two top-level chat page helpers in a fixed order.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure11x1x1x2(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
    private val camera: ManagedActivityResultLauncher<Uri, Boolean>,
    private val pendingCameraPath: MutableState<String>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyGridItemScope) {
        with(activity) {
            ChatToolAction(
                Icons.Outlined.PhotoCamera,
                "拍照",
                {
                    // The tools state is set to false before the photo helper runs, and both calls
                    // happen within the same click handler.
                    chatPageSetShowTools(showTools, false)
                    chatPageTakePhoto(activity, camera, pendingCameraPath)
                },
            )
        }
    }
}
