package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/** Selects an image provider for editing: its settings fill the form. */
internal class ComposeActivityImageGenerationPageClosure1x7x1(
    private val config: ComposeActivity.ImageProviderConfig,
    private val activity: ComposeActivity,
    private val editingId: MutableState<String?>,
    private val name: MutableState<String>,
    private val protocol: MutableState<String>,
    private val endpoint: MutableState<String>,
    private val model: MutableState<String>,
    private val size: MutableState<String>,
    private val negative: MutableState<String>,
    private val steps: MutableFloatState,
    private val scale: MutableFloatState,
    private val runtime: MutableState<String>,
    private val imageKey: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        ComposeActivity.ImageGenerationPage.load(editingId, name, protocol, activity, endpoint, model, size, negative, steps, scale, runtime, imageKey, config)
    }
}
