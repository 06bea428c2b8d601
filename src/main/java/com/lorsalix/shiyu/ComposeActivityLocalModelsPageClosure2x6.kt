/*
 * Returns a lazy-list item that draws a rounded card with three label-and-slider pairs for local
 * inference settings: context size, CPU threads and the per-reply token limit. Each slider reads
 * and writes a MutableFloatState owned by the caller, so the values outlive this item and the
 * caller can read them elsewhere. Each label shows its value truncated to Int.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 本地参数的设置
 */
internal fun ComposeActivityLocalModelsPageClosure2x6(
    localContext: MutableFloatState,
    localThreads: MutableFloatState,
    localMaxTokens: MutableFloatState,
): @Composable LazyItemScope.() -> Unit = {
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        content = {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "上下文 ${localContext.floatValue.toInt()} Token",
                    fontWeight = FontWeight.Medium,
                )
                // Steps 14 gives 16 stops, each 512 apart, over 512..8192: (8192 - 512) / 15 =
                // 512, so 512, 1024, ..., 8192. The handler is remembered, so recomposition reuses
                // the same instance.
                Slider(
                    value = localContext.floatValue,
                    onValueChange = remember { ComposeActivityLocalModelsPageClosure2x6x1x1x1x1(localContext) },
                    valueRange = 512f..8192f,
                    steps = 14,
                )
                Text(text = "CPU 线程 ${localThreads.floatValue.toInt()}", fontWeight = FontWeight.Medium)
                // Steps 6 over 1..8 gives 8 stops one apart, one for each thread count.
                Slider(
                    value = localThreads.floatValue,
                    onValueChange = remember { ComposeActivityLocalModelsPageClosure2x6x1x1x2x1(localThreads) },
                    valueRange = 1f..8f,
                    steps = 6,
                )
                Text(text = "单次最多生成 ${localMaxTokens.floatValue.toInt()} Token", fontWeight = FontWeight.Medium)
                // Steps 6 gives 8 stops, each 128 apart: (1024 - 128) / 7 = 128, so 128, 256, ...,
                // 1024.
                Slider(
                    value = localMaxTokens.floatValue,
                    onValueChange = remember { { value: Float -> localMaxTokens.floatValue = value } },
                    valueRange = 128f..1024f,
                    steps = 6,
                )
            }
        },
    )
}
