/*
 * Creates a new mutable int state holding 0 each time it is invoked.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object ComposeActivityGenerationTasksPageTabClosure2 : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
