/*
 * Emits a banner on the terms page saying the app is free and promises no third-party API stays
 * free or available, drawn by the activity's InfoBanner with a fixed icon and texts.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VolunteerActivism
import androidx.compose.runtime.Composable

internal class ComposeActivityTermsPageClosure1x1(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
  override fun invoke(item: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.VolunteerActivism, "时遇是免费 App", "时遇不收取软件下载或基础功能费用，也不会承诺任何第三方 API 永久免费或持续可用。")
    }
}
