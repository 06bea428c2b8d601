package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState

/** 新手向导的进度值。 */
internal class ComposeActivityGuidePageClosure1x1x1x1(
    private val steps: List<ComposeActivity.NewbieGuideStep>,
    private val indexState: MutableIntState
) : () -> Float {
    /** 计算当前向导进度。 */
    override fun invoke(): Float = ((indexState.intValue + 1).toFloat() / steps.size)
}
