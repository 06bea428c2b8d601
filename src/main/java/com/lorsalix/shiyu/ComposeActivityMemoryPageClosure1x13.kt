/*
 * Returns a lazy-list item lambda that shows an info banner explaining that memories travel with
 * conversations, and what belongs in them.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.runtime.Composable

fun ComposeActivityMemoryPageClosure1x13(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    activity.InfoBanner(Icons.Outlined.Psychology, "对话会自动携带", "适合记录称呼、喜好、约定和已经发生的事；不要把临时猜测写成事实。")
}
