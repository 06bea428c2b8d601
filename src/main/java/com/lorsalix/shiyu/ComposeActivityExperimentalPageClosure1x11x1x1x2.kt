/*
 * Shows the glass opacity control inside an animated-visibility block: a caption with the current
 * percentage above a slider. The slider writes glassOpacity on every drag change, so the caption
 * follows live. persistVisuals runs only when a drag finishes and saves all four visual settings
 * in one call.
 */
package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityExperimentalPageClosure1x11x1x1x2(
    private val glassOpacity: MutableFloatState,
    private val activity: ComposeActivity,
    private val inputGlass: MutableState<Boolean>,
    private val transparentTop: MutableState<Boolean>,
    private val globalGlass: MutableState<Boolean>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The caption reads the same state the slider writes; toInt drops any fraction, so
            // 71.9 would show as 71%.
            Text(
                text = "材质不透明度 ${glassOpacity.floatValue.toInt()}%",
                modifier = Modifier.padding(0.dp, 8.dp, 0.dp, 0.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
            // Eleven steps split 48..96 into twelve intervals of 4, giving stops at 48, 52, 56 and
            // so on up to 96.
            Slider(
                value = glassOpacity.floatValue,
                onValueChange = { glassOpacity.floatValue = it },
                valueRange = 48f..96f,
                steps = 11,
                onValueChangeFinished = { ComposeActivity.persistVisuals(activity, inputGlass, transparentTop, globalGlass, glassOpacity) },
            )
        }
    }
}
