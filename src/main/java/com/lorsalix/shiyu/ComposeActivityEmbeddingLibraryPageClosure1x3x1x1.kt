package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// Endpoint input is capped at 500 characters.
internal class ComposeActivityEmbeddingLibraryPageClosure1x3x1x1(private val endpointDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        endpointDelegate.value = value.take(500)
    }
}
