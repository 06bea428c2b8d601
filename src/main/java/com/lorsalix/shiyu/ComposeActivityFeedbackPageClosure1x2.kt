package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The feedback category: suggestion, problem or other. */
internal class ComposeActivityFeedbackPageClosure1x2(
    private val category: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("suggestion" to "功能建议", "bug" to "问题报告", "other" to "其他").forEach { (value, label) ->
                FilterChip(category.value == value, { category.value = value }, { Text(label, maxLines = 1) }, Modifier.weight(1f))
            }
        }
    }
}
