package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Top-K and minimum score of the retrieval, side by side. */
internal fun ComposeActivityEmbeddingLibraryPageClosure1x6(
    activity: ComposeActivity, topK: MutableState<String>, minScore: MutableState<String>
): @Composable LazyItemScope.() -> Unit = {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Column(Modifier.weight(1f)) { activity.StyledField(topK.value, ComposeActivityEmbeddingLibraryPageClosure1x6x1x1x1x1(topK), "检索条数") }
        Column(Modifier.weight(1f)) { activity.StyledField(minScore.value, ComposeActivityEmbeddingLibraryPageClosure1x6x1x2x1x1(minScore), "最低相似度") }
    }
}
