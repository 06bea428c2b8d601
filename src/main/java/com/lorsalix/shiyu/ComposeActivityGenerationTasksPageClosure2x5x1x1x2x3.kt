/*
 * Click handler for a card's stop button. It stops the task's generation and cancels its linked
 * image job, marks it cancelled in the tracker, and then reloads the shared list.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityGenerationTasksPageClosure2x5x1x1x2x3(private val activity: ComposeActivity, private val tasksState: MutableState<List<GenerationTaskTracker.Task>>, private val task: GenerationTaskTracker.Task) : () -> Unit {
    override fun invoke() {
                        activity.stopGeneration(task.id)
                        // This is a reverse lookup by value. Only the first map entry pointing to
                        // this task is cancelled, and it is passed by its key.
                        activity.imageGenerationTaskIds.entries.firstOrNull { it.value == task.id }?.let { activity.cancelImageGeneration(it.key) }
                        GenerationTaskTracker.cancel(activity, task.id)
                        // Reloading after the tracker update lets the page show the state left by
                        // cancel.
                        tasksState.value = GenerationTaskTracker.list(activity)
                    }
}
