package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SecondaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Running tasks / history
@OptIn(ExperimentalMaterial3Api::class)
internal fun ComposeActivityGenerationTasksPageClosure2x1(
    tab: MutableIntState,
    tasksState: MutableState<List<GenerationTaskTracker.Task>>
): @Composable (LazyItemScope) -> Unit = {
    SecondaryTabRow(selectedTabIndex = tab.intValue) {
        listOf("进行中", "历史").forEachIndexed { index, label ->
            Tab(selected = tab.intValue == index, onClick = { tab.intValue = index }, text = { Text(label) })
        }
    }
}
