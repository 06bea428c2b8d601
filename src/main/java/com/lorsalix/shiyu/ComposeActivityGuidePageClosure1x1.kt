package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The guide's progress: "step n / total" over a progress bar. */
internal class ComposeActivityGuidePageClosure1x1(
    private val steps: List<ComposeActivity.NewbieGuideStep>,
    private val indexState: MutableIntState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Column(Modifier.fillMaxWidth()) {
            Text("第 ${indexState.intValue + 1} / ${steps.size} 步", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            LinearProgressIndicator(
                progress = ComposeActivityGuidePageClosure1x1x1x1(steps, indexState),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            )
        }
    }
}
