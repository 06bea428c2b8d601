package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/** Stores the edited audio model key in its state. */
internal class ComposeActivityAuxiliaryModelsPageClosure1x11x1x1(private val audioKeyState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        audioKeyState.value = value
    }

}
