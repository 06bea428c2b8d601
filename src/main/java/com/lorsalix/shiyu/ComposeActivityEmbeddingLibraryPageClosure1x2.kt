package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/** The library's switch (saved with the page's 保存). */
internal fun ComposeActivityEmbeddingLibraryPageClosure1x2(enabled: MutableState<Boolean>): @Composable LazyItemScope.() -> Unit = {
    val activity = LocalContext.current as ComposeActivity
    Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.padding(12.dp)) {
            activity.ChatSettingSwitch("启用嵌入实时库", "对话时索引新消息并检索相关片段", enabled.value) { enabled.value = it }
        }
    }
}
