package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Surface content: how many results a search returns (1 - 10). */
internal fun ComposeActivityWebSearchPageClosure1x8x1(maxResults: MutableFloatState): @Composable () -> Unit = {
        Column(Modifier.fillMaxWidth().padding(15.dp)) {
            Text("每次最多 ${maxResults.floatValue.toInt()} 条结果", fontWeight = FontWeight.Medium)
            Slider(maxResults.floatValue, { maxResults.floatValue = it }, valueRange = 1f..10f, steps = 8)
        }
}
