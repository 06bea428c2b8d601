package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The constant composable lambdas of ComposeActivity.kt that the closure files share, by the names the compiler gave
 * them (`lambda-N`). Each page group adds the ones its closures use.
 */
internal object `ComposableSingletons$ComposeActivityKt` {
    // AdultConfirmPage: terms link, confirm and leave buttons
    val `lambda-9`: @Composable RowScope.() -> Unit = { Text("查看服务条款与隐私说明") }
    val `lambda-10`: @Composable RowScope.() -> Unit = { Text("确认并进入") }
    val `lambda-11`: @Composable RowScope.() -> Unit = { Text("退出应用") }
}
