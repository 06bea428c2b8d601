package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMomentRolePostPageClosure1x6x1(
    private val card: MainActivity.Card,
    private val selectedId: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedId.value = card.id
    }
}
