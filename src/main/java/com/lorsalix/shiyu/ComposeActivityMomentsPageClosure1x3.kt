/*
 * Renders the publish button for the moments compose page as a lazy-list item. On click it checks
 * the input and copies any picked image into app storage. It then puts a new post at the front of
 * the saved list and clears both input states. Finally it bumps the activity's UI revision and
 * returns to the main page. The two states are shared with the page that owns them, so clearing
 * them here also empties that page's fields.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.File
import java.util.UUID

class ComposeActivityMomentsPageClosure1x3(
    private val activity: ComposeActivity,
    private val contentState: MutableState<String>,
    private val pendingImageState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Button(
            onClick = {
                if (contentState.value.isBlank() && pendingImageState.value.isBlank()) {
                    activity.toast("请输入内容或选择图片")
                    return@Button
                }
                // Copy the picked image into app storage so the post keeps a stable local path.
                val localImage = if (pendingImageState.value.isNotBlank()) {
                    runCatching {
                        // A random UUID in the name stops two posts from overwriting each other's
                        // image file.
                        val out = File(activity.filesDir, "moment_${UUID.randomUUID()}.img")
                        activity.contentResolver.openInputStream(Uri.parse(pendingImageState.value))?.use { input ->
                            out.outputStream().use { output -> input.copyTo(output) }
                        }
                        out.absolutePath
                    }.onFailure {
                        activity.toast("图片保存失败：${it.message}")
                        return@Button
                    }.getOrDefault("")
                } else ""
                val post = ComposeActivity.MomentPost(UUID.randomUUID().toString(), "user", activity.prefs.getString("user_name", "我") ?: "我", contentState.value.trim(), localImage, System.currentTimeMillis())
                activity.saveMoments(listOf(post) + activity.moments())
                contentState.value = ""
                pendingImageState.value = ""
                activity.uiRevision++
                activity.toast("已发布到朋友圈")
                activity.setComposePage(Page.MAIN)
            },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            content = { ComposableSingletonsComposeActivityKtClosure91(this) }
        )
    }
}
