/*
 * Saves the generation settings when called. It first parses the temperature and both context
 * fields, then clamps each value and writes every setting in one preferences edit. After saving it
 * confirms with a toast and switches to the API page.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlin.ranges.coerceIn
import kotlin.text.toDoubleOrNull
import kotlin.text.toIntOrNull

internal class ComposeActivityGenerationPageClosure1x8x1(
    private val activity: ComposeActivity,
    private val temperature: MutableState<String>,
    private val context: MutableState<String>,
    private val maxContext: MutableState<String>,
    private val reasoningEffort: MutableState<String>,
    private val autoRetry: MutableState<Boolean>,
    private val retryCount: MutableFloatState
) : () -> Unit {
    override fun invoke() {
        val temp = temperature.value.toDoubleOrNull()
        val ctx = context.value.toIntOrNull()
        val maxCtx = maxContext.value.toIntOrNull()
        // An empty or non-numeric field stops the save before any write, so no setting is changed.
        if (temp == null || ctx == null || maxCtx == null) {
            activity.toast("请输入有效数字")
            return
        }
        // The values are clamped silently, so temperature 3.5 is saved as 2.0, context 1 as 2 and
        // max context 500 as 1024. The retry count is truncated and then limited to 1 to 5.
        activity.prefs.edit()
            // The temperature is kept as raw double bits in a long preference.
            .putLong("temp", java.lang.Double.doubleToLongBits(temp.coerceIn(0.0, 2.0)))
            .putInt("context", ctx.coerceIn(2, 9999))
            .putInt("model_max_context", maxCtx.coerceIn(1024, 2000000))
            .putString("reasoning_effort", reasoningEffort.value)
            .putBoolean("generation_auto_retry", autoRetry.value)
            .putInt(
                "generation_auto_retry_count",
                retryCount.floatValue.toInt().coerceIn(1, 5)
            )
            .apply()
        activity.toast("生成参数已保存")
        // Navigation happens only after a successful save.
        activity.setComposePage(Page.API)
    }
}
