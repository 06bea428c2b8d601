/*
 * Produces a lazy-list item holding a styled text field that is bound to the visualEndpoint string
 * state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * remember keeps one setter lambda across recompositions, so the field gets a stable callback, and
 * each edit replaces the whole string in visualEndpoint.
 */
internal fun ComposeActivityAuxiliaryModelsPageClosure1x4(
    activity: ComposeActivity,
    visualEndpoint: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    activity.StyledField(
        visualEndpoint.value,
        remember<(String) -> Unit> { { visualEndpoint.value = it } },
        "API 基础地址（留空跟随当前供应商）",
    )
}
