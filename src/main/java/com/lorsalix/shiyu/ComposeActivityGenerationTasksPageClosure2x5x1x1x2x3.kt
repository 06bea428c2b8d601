/*
 * Stops the activity's generation first and then reloads the task list into tasksState, so the
 * page recomposes with the new statuses.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityGenerationTasksPageClosure2x5x1x1x2x3(private val activity: ComposeActivity, private val tasksState: MutableState<List<GenerationTaskTracker.Task>>) : () -> Unit {
    override fun invoke() {
                        activity.stopGeneration()
                        tasksState.value = GenerationTaskTracker.list(activity)
                    }
}
