package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal fun ComposeActivityChatDefaultsPageClosure1x10(
    activity: ComposeActivity,
    groupBurst: MutableState<String>,
): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
    val onValueChange = remember<(String) -> Unit> { { groupBurst.value = it } }
    activity.StyledField(groupBurst.value, onValueChange, "\u968f\u673a\u8fde\u53d1\u4e0a\u9650\uff081-20\uff09")
}
