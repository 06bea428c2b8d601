/*
 * Shows the rescue status banner, reading the same status state that the repair action writes, so
 * the banner recomposes whenever that text changes.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Pending
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ComposeActivityDataRescuePageClosure2x3(private val activity: ComposeActivity, private val status: MutableState<String>) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
       // The check icon appears only when the text contains 完成 or 保存; for example, the repair's
       // no-result message contains neither, so it keeps the pending icon.
       activity.InfoBanner(
           if (status.value.contains("完成") || status.value.contains("保存")) Icons.Outlined.CheckCircle else Icons.Outlined.Pending,
           "抢救状态",
           status.value
       )
    }
}
