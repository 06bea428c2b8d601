package com.lorsalix.shiyu

// Item key for the task list
internal object ComposeActivityGenerationTasksPageClosure2x4 : (GenerationTaskTracker.Task) -> Any {
    override fun invoke(task: GenerationTaskTracker.Task): Any = task.id
}
