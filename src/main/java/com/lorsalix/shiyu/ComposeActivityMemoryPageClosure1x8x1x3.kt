package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityMemoryPageClosure1x8x1x3(private val editingNodeId: MutableState<String?>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(if (editingNodeId.value == null) "添加节点" else "保存修改", softWrap = false, maxLines = 1)
    }
}
