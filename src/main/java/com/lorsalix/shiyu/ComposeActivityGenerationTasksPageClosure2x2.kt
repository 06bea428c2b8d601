package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// Clears finished tasks from the history
internal fun ComposeActivityGenerationTasksPageClosure2x2(
    activity: ComposeActivity,
    tasksState: MutableState<List<GenerationTaskTracker.Task>>
): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        TextButton(onClick = {
            GenerationTaskTracker.clearHistory(activity)
            tasksState.value = GenerationTaskTracker.list(activity)
        }, modifier = Modifier.fillMaxWidth()) { Text("清除历史记录") }
}
