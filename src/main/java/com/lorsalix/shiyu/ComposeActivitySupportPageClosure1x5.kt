/*
 * Emits one row of the support page: a notice that sponsorship is voluntary and that free features
 * stay open to everyone, drawn by passing an icon, title and body to the activity's InfoBanner.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable

    internal class ComposeActivitySupportPageClosure1x5(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
        @Composable
  override fun invoke(item: LazyItemScope) {
            activity.InfoBanner(Icons.Outlined.Info, "自愿支持", "赞助完全自愿，不构成购买、投资或服务承诺。未赞助用户可正常使用全部免费功能。")
        }
    }
