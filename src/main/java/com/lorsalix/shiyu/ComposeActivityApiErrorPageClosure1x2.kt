/*
 * Renders a banner on the API error page that shows the last API error as friendly text.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.runtime.Composable

/** API 错误页的最近一次错误提示条，显示友好文案。 */
internal class ComposeActivityApiErrorPageClosure1x2(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope): Unit {
        // The banner shows only the friendly conversion of lastApiError. The raw payload is shown
        // by the raw-response item through apiRawErrorText.
        activity.InfoBanner(Icons.Outlined.ErrorOutline, "最近一次错误", MainActivity.friendlyErrorText(activity.lastApiError))
    }

}
