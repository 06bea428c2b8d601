/*
 * Click action that switches the form to in-app local generation, with a fixed local endpoint and
 * size.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityImageGenerationPageClosure1x12x1x3(
    private val activity: ComposeActivity,
    private val protocolDelegate: MutableState<String>,
    private val endpointDelegate: MutableState<String>,
    private val modelDelegate: MutableState<String>,
    private val sizeDelegate: MutableState<String>,
    private val nameDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        protocolDelegate.value = "local"
        endpointDelegate.value = "local://in-app"
        // The current model text is looked up among installed image models. With no match the
        // model becomes empty instead of keeping the old text.
        modelDelegate.value =
            LocalModelRepository.findInstalled(activity, modelDelegate.value, "image")
                ?.fileName.orEmpty()
        sizeDelegate.value = "384x384"
        // A name the user already typed is kept, and only a blank name gets the default.
        if (nameDelegate.value.isBlank()) {
            nameDelegate.value = "App 内本地生图"
        }
    }
}
