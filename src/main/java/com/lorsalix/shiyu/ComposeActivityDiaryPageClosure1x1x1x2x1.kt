package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState

internal class ComposeActivityDiaryPageClosure1x1x1x2x1(private val tab: MutableIntState) : () -> Unit {
    override fun invoke() {
        tab.intValue = 1
    }
}
