package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Wallpaper
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.File

internal class ComposeActivityChatAppearancePageClosure1x5(
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val imagePath: MutableState<String>,
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Both buttons use weight(1f), so they split the row width evenly after the 8dp gap.
            OutlinedButton(
                onClick = { picker.launch(arrayOf("image/*")) },
                modifier = Modifier
                    .weight(1f)
                    .height(46.dp)
            ) {
                Icon(Icons.Outlined.Wallpaper, contentDescription = null)
                Spacer(Modifier.width(6.dp))
                // The label switches from choose to change once imagePath holds a non-blank path.
                Text(
                    if (imagePath.value.isBlank()) "选择背景图" else "更换背景图",
                    softWrap = false,
                    maxLines = 1
                )
            }

            // Disabled while no path is stored. A throwing delete is caught by runCatching and a
            // false result is ignored, so the state and the preference are cleared either way.
            OutlinedButton(
                onClick = {
                    // Delete the stored image file, then forget its path
                    imagePath.value.takeIf { it.isNotBlank() }?.let { path ->
                        runCatching { File(path).delete() }
                    }

                    imagePath.value = ""
                    activity.prefs.edit().remove("chat_background_image").apply()
                },
                modifier = Modifier
                    .weight(1f)
                    .height(46.dp),
                enabled = imagePath.value.isNotBlank(),
                content = { Text("清除背景图") }
            )
        }
    }
}
