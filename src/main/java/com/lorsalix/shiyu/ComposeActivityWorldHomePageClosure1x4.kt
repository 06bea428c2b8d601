package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Diversity3
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The entry to the shared activities (WORLD_ACTIVITY). */
internal fun ComposeActivityWorldHomePageClosure1x4(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    Box(Modifier.padding(horizontal = 16.dp)) {
        activity.SettingButton(Icons.Outlined.Diversity3, "共同活动", "和角色一起学习、散步、看电影，结束时听听 TA 的感受") {
            activity.setComposePage(Page.WORLD_ACTIVITY)
        }
    }
}
