/*
 * Renders a full-width 46 dp button that stores the current mirror text in the activity's
 * preferences under local_model_download_mirror, then shows a toast saying the download address
 * was saved.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityLocalModelsPageClosure2x14(
    private val activity: ComposeActivity,
    private val mirror: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The text is trimmed first, so surrounding whitespace is never stored; apply() writes
        // asynchronously, so the toast can appear before the value reaches disk.
        Button(
            onClick = {
                activity.prefs.edit()
                    .putString("local_model_download_mirror", mirror.value.trim())
                    .apply()
                activity.toast("下载地址已保存")
            },
            modifier = Modifier.fillMaxWidth().height(46.dp),
        ) {
            Text("保存下载地址")
        }
    }
}
