package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The local engine choice: "system default" (blank) and each installed TTS engine (package name to label).
internal class ComposeActivityTtsPageClosure2x6(
    private val installedEngines: List<Pair<String, String>>,
    private val state: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.padding(vertical = 4.dp)) {
                TextButton(
                    onClick = remember { ComposeActivityTtsPageClosure2x6x1x1x1x1(state) },
                    modifier = Modifier.fillMaxWidth(),
                    content = { ComposeActivityTtsPageClosure2x6x1x1x2(state)(this) }
                )
                installedEngines.forEach { entry ->
                    TextButton(
                        onClick = remember(entry) { ComposeActivityTtsPageClosure2x6x1x1x3x1x1(entry, state) },
                        modifier = Modifier.fillMaxWidth(),
                        content = { ComposeActivityTtsPageClosure2x6x1x1x3x2(entry, state)(this) }
                    )
                }
            }
        }
    }
}
