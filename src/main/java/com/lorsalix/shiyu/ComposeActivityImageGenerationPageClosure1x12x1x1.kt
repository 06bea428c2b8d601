/*
 * Click action that fills the form with OpenAI image defaults, overwriting protocol, endpoint,
 * model and size while leaving the name untouched.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityImageGenerationPageClosure1x12x1x1(
    private val activity: ComposeActivity,
    private val protocolDelegate: MutableState<String>,
    private val endpointDelegate: MutableState<String>,
    private val modelDelegate: MutableState<String>,
    private val sizeDelegate: MutableState<String>
) : () -> Unit {
    /**
     * Example: a base of .../v1/chat/completions/ loses its trailing slash and suffix, giving
     * .../v1/images/generations.
     */
    override fun invoke() {
        protocolDelegate.value = "openai"
        // Derive the images endpoint from the chat completions endpoint.
        endpointDelegate.value =
            activity.baseEndpoint().trimEnd('/')
                .removeSuffix("/chat/completions") + "/images/generations"
        modelDelegate.value = "dall-e-3"
        sizeDelegate.value = "1024x1024"
    }
}
