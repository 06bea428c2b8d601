/*
 * Supplies a lazy-list item that shows the QQ Bot page heading, reading the shared editing-id
 * state so the heading recomposes whenever that id changes.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityQqBotPageClosure2x3 internal constructor(
    private val activity: ComposeActivity,
    private val editingId: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        activity.SectionTitle(
            if (editingId.value.isBlank()) {
                CREATE_TITLE
            } else {
                EDIT_TITLE
            }
        )
    }

    private companion object {
        private const val CREATE_TITLE = "添加 QQ Bot"
        private const val EDIT_TITLE = "编辑 QQ Bot"
    }
}
