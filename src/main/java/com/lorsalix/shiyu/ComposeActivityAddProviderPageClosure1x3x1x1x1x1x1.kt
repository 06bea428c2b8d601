/*
 * Creates a click action that copies a preset's name, endpoint and model into the form and clears
 * the key field, so the user must enter a key for the preset.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal fun ComposeActivityAddProviderPageClosure1x3x1x1x1x1x1(
    preset: ComposeActivity.ProviderConfig,
    name: MutableState<String>,
    url: MutableState<String>,
    selectedModel: MutableState<String>,
    providerKey: MutableState<String>
): () -> Unit = {
    name.value = preset.name
    url.value = preset.endpoint
    selectedModel.value = preset.model
    providerKey.value = ""
}
