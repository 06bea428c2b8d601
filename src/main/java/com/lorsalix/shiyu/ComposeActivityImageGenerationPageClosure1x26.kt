/*
 * Renders one lazy-list item: a styled field for an optional random seed, where each edit is cut
 * to digits only and at most 19 of them, so "12a3" stores "123".
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * 随机种子输入项。
 *
 * @param activity 宿主 [ComposeActivity] 实例。
 * @param seed 持有当前种子字面量的状态。
 */
internal class ComposeActivityImageGenerationPageClosure1x26(
    private val activity: ComposeActivity,
    private val seed: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading the state here ties recomposition to it, so every filtered write redraws the
        // field with the cleaned text.
        val value = seed.value
        // 只保留数字，最多 19 位
        val filter = remember {
            { input: String -> seed.value = input.filter { ch -> ch.isDigit() }.take(19) }
        }
        activity.StyledField(value, filter, "随机种子（可选）")
    }
}
