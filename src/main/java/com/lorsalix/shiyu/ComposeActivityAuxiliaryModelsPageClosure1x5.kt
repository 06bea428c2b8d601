/*
 * Produces a lazy-list item with a styled text field that edits the visualModel string state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Reads visualModel.value on each recomposition and writes edits back through a remembered setter,
 * so the field and the state stay in sync.
 */
internal fun ComposeActivityAuxiliaryModelsPageClosure1x5(
    activity: ComposeActivity,
    visualModel: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    activity.StyledField(
        visualModel.value,
        remember<(String) -> Unit> { { visualModel.value = it } },
        "视觉模型",
    )
}
