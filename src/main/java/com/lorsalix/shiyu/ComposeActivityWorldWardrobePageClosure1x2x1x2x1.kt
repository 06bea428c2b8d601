package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityWorldWardrobePageClosure1x2x1x2x1(
    val role: MainActivity.Card,
    val cardId: MutableState<String>,
    val feedback: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
     // Selects the role and clears the previous feedback
     cardId.value = role.id
     feedback.value = ""
    }
}
