/*
 * Supplies a lazy-list item that wraps the import panel in a rounded surface card. It holds the
 * URL and importing states and the activity only to forward them to CardCenterPageImportContent,
 * and it does not use the LazyItemScope argument.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

// 外层 Surface 卡片：圆角 14 dp，承载整个导入面板。
internal class ComposeActivityCardCenterPageClosure1x4(
    private val cardUrlDelegate: MutableState<String>,
    private val importingUrlDelegate: MutableState<Boolean>,
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The inner panel is built anew on each recomposition and invoked at once, so nothing
        // persists between passes except through the shared MutableState objects.
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
            content = { CardCenterPageImportContent(
                cardUrlDelegate,
                importingUrlDelegate,
                activity
            )() },
        )
    }
}
