/*
 * Renders the full-width button that starts exporting the rescue archive. A click passes a
 * suggested file name to a launcher that takes a String input and returns an optional Uri. The
 * running flag, which the repair action also sets, disables the button and swaps its icon for a
 * spinner while work is in progress.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SaveAlt
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ComposeActivityDataRescuePageClosure2x5(private val running: MutableState<Boolean>, private val exportRaw: ManagedActivityResultLauncher<String,Uri?>) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
        // The file name embeds the click-time timestamp in yyyyMMdd-HHmm form, so two exports
        // within the same minute suggest the same name.
        Button(
            onClick = {
                val name = "shiyu-rescue-${SimpleDateFormat("yyyyMMdd-HHmm", Locale.getDefault()).format(Date())}.zip"
                exportRaw.launch(name)
            },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            enabled = !running.value
        ) {
            // Both the indicator and the label read running.value, so the button content
            // recomposes whenever that flag changes.
            if (running.value) CircularProgressIndicator(Modifier.size(19.dp), strokeWidth = 2.dp)
            else Icon(Icons.Outlined.SaveAlt, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text(if (running.value) "正在处理" else "导出数据抢救包", softWrap = false, maxLines = 1)
        }
       
    }
}
