/*
 * Provides a button body with text only, reading "cancel this activity", with no icon or spacer.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button content: 取消本次活动
 */
internal object ComposableSingletonsComposeActivityKtClosure365 {
    val content: @Composable RowScope.() -> Unit = {
        Text("取消本次活动")
    }
}
