/*
 * Returns a lazy-list item lambda that only draws the message display and input section heading.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x26(
    activity: ComposeActivity
): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.SectionTitle("消息显示与输入")
}
