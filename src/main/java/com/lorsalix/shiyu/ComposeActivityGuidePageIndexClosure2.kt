/*
 * Provides the guide's starting step index, which is zero.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object ComposeActivityGuidePageIndexClosure2 : Function0<MutableIntState> {
    /**
     * Each call creates a new state holder set to the first step.
     */
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}
