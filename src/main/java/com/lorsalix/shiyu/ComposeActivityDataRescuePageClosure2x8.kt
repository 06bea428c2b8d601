/*
 * Shows a lazy-list button that asks for confirmation and then restores a legacy state copy on the
 * activity's pool, reporting the result through the shared status text. The running flag is set
 * before the background work is queued and cleared on the main side when it finishes. A successful
 * restore recreates the activity so that it reloads its data.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityDataRescuePageClosure2x8(
    private val running: MutableState<Boolean>,
    private val activity: ComposeActivity,
    private val status: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    OutlinedButton(
        onClick = {
            activity.askDanger(
                "尝试旧版数据副本",
                "将把设备中保留的旧版状态副本写回当前数据库。建议先导出抢救包。",
                "开始抢救"
            ) {
                // The flag is set before the work is queued, so the button turns disabled and
                // blocks another restore while this one runs.
                running.value = true
                status.value = "正在读取旧版数据副本"
                // 在后台线程读取旧版副本，结果回到主线程处理
                activity.pool.execute {
                    val restored = activity.restoreLegacyStateForRescue()
                    // State writes and recreate() are posted through activity.main rather than
                    // made from the pool thread, and the flag is cleared on both outcomes.
                    activity.main.post {
                        running.value = false
                        if (restored) {
                            status.value = "旧版数据已恢复，正在重新载入"
                            activity.recreate()
                        } else {
                            status.value = "旧版副本也无法读取"
                        }
                    }
                }
            }
        },
        modifier = Modifier.fillMaxWidth().height(48.dp),
        enabled = !running.value
    ) {
        Text("尝试旧版数据副本")
    }
  }
}
