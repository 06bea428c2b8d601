package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddPhotoAlternate
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityChatPageClosure11x1x1x1(
    private val activity: ComposeActivity,
    private val pickImage: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val showTools: MutableState<Boolean>,
) : (LazyGridItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyGridItemScope, composer: Composer, execution: Int) {
        if (execution and 81 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1667453751, execution, -1, "com.lorsalix.shiyu.ComposeActivity.ChatPage.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:4293)")
            }
            activity.ChatToolAction(Icons.Outlined.AddPhotoAlternate, "图片", ChatPageImagePickAction(pickImage, showTools), composer, 4144)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
