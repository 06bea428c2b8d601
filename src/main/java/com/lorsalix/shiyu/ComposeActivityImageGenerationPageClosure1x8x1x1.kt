/*
 * Wraps ImageGenerationPage.clearEditor as a plain () -> Unit, so it can be used as a click
 * handler or callback. It forwards the held editor states and the activity unchanged. It computes
 * nothing itself, and each call passes the same state holders again.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState

internal class ComposeActivityImageGenerationPageClosure1x8x1x1(
    private val editingId: androidx.compose.runtime.MutableState<String?>,
    private val name: androidx.compose.runtime.MutableState<String>,
    private val protocol: androidx.compose.runtime.MutableState<String>,
    private val activity: ComposeActivity,
    private val endpoint: androidx.compose.runtime.MutableState<String>,
    private val model: androidx.compose.runtime.MutableState<String>,
    private val size: androidx.compose.runtime.MutableState<String>,
    private val negative: androidx.compose.runtime.MutableState<String>,
    private val steps: MutableFloatState,
    private val scale: MutableFloatState,
    private val runtime: androidx.compose.runtime.MutableState<String>,
    private val imageKey: androidx.compose.runtime.MutableState<String>,
) : () -> Unit {
    /**
     * This is not composable, so it can run from an event handler. The holders it forwards are the
     * objects the composable rows read, so whatever clearEditor writes triggers their
     * recomposition.
     */
    override fun invoke() {
        ComposeActivity.ImageGenerationPage.clearEditor(
            editingId,
            name,
            protocol,
            activity,
            endpoint,
            model,
            size,
            negative,
            steps,
            scale,
            runtime,
            imageKey,
        )
    }
}
