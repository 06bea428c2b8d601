/*
 * Draws one lazy-list item: a rounded card that describes the appearance config and offers export,
 * import and share actions. The class is itself the composable item lambda, built with the
 * activity, both result launchers and the pending-export state. Export hands these to a separate
 * click closure, while import and share act directly through the import launcher and the activity.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityAppearancePageClosure1x3(
    private val activity: ComposeActivity,
    private val exportAppearance: ManagedActivityResultLauncher<String, Uri?>,
    private val pendingExport: MutableState<String>,
    private val importAppearance: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
        ) {
            Column(Modifier.fillMaxWidth().padding(14.dp)) {
                Text(
                    "我的外观配置",
                    fontWeight = FontWeight.Medium,
                )
                // Lists what the config covers (theme, chat background colour, bubbles, font size,
                // layout, glass effect and refresh rate) and states that background images and
                // chat data are excluded.
                Text(
                    "包含主题、聊天背景颜色、气泡、字号、布局、玻璃效果与刷新率；不包含背景图片和聊天数据。",
                    modifier = Modifier.padding(top = 3.dp, bottom = 11.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
                // Each button has weight 1f, so the three split the row width equally with 7 dp
                // gaps between them.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                ) {
                    // Click handling goes to a separate closure that receives the activity, the
                    // export launcher and pendingExport.
                    OutlinedButton(
                        onClick = ComposeActivityAppearancePageClosure1x3x1x1x1x1(activity, exportAppearance, pendingExport),
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(horizontal = 7.dp),
                    ) {
                        Text("导出")
                    }
                    OutlinedButton(
                        onClick = {
                            importAppearance.launch(arrayOf("application/json", "text/plain", "*/*"))
                        },
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(horizontal = 7.dp),
                    ) {
                        Text("导入")
                    }
                    // Unlike the other two buttons, this is a filled Button, and it calls the
                    // activity directly with no launcher.
                    Button(
                        onClick = {
                            activity.shareAppearanceConfig()
                        },
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(horizontal = 7.dp),
                    ) {
                        Text("分享")
                    }
                }
            }
        }
    }
}
