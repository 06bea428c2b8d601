/*
 * Lazy list item that shows the serviceError text in the activity's InfoBanner, under a constant
 * title with the outlined error icon.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.runtime.Composable

internal class ComposeActivityQqBotPageClosure2x2 internal constructor(
    private val activity: ComposeActivity,
    private val serviceError: String
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        activity.InfoBanner(
            Icons.Outlined.ErrorOutline,
            TITLE,
            serviceError
        )
    }

    private companion object {
        private const val TITLE = "最近一次后台错误"
    }
}
