/*
 * Click action that switches the form to the NovelAI preset. It overwrites protocol, endpoint,
 * model and size with fixed values and leaves the provider name as it was.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityImageGenerationPageClosure1x12x1x2x1(
    private val protocolDelegate: MutableState<String>,
    private val endpointDelegate: MutableState<String>,
    private val modelDelegate: MutableState<String>,
    private val sizeDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        protocolDelegate.value = "nai"
        endpointDelegate.value = "https://image.novelai.net/ai/generate-image"
        modelDelegate.value = "nai-diffusion-3"
        sizeDelegate.value = "832x1216"
    }
}
