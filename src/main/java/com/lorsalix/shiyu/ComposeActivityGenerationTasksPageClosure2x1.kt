package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SecondaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Running tasks / history; switching reloads the list
internal class ComposeActivityGenerationTasksPageClosure2x1(
    private val tab: MutableIntState,
    private val tasksState: MutableState<List<GenerationTaskTracker.Task>>
) : @Composable (LazyItemScope) -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SecondaryTabRow(selectedTabIndex = tab.intValue) {
            listOf("进行中", "历史").forEachIndexed { index, label ->
                Tab(selected = tab.intValue == index, onClick = {
                    tab.intValue = index
                    tasksState.value = tasksState.value
                }, text = { Text(label) })
            }
        }
    }
}
