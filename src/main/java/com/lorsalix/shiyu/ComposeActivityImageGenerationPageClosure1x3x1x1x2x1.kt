/*
 * Writes each Boolean it receives into confirmEach, so toggling the per-generation confirmation
 * switch updates the shared Compose state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/**
 * 逐次确认开关的状态更新回调。
 *
 * @param confirmEach 持有用户确认每次开关状态的状态。
 */
internal class ComposeActivityImageGenerationPageClosure1x3x1x1x2x1(
    private val confirmEach: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        confirmEach.value = value
    }
}
