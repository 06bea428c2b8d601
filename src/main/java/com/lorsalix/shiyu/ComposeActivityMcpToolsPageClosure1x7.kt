/*
 * Shows an InfoBanner with a check icon and the current githubStatus text as one lazy-list item.
 * The with(activity) block supplies the ComposeActivity receiver that InfoBanner is called on.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityMcpToolsPageClosure1x7(private val activity: ComposeActivity, private val githubStatus: MutableState<String>): @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        with(activity) { InfoBanner(Icons.Outlined.CheckCircle, "已读取配置", githubStatus.value) }
    }
    
}
