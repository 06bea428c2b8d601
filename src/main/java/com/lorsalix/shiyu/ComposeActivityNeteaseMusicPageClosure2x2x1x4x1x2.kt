package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityNeteaseMusicPageClosure2x2x1x4x1x2(
    private val activity: ComposeActivity,
    private val candidate: MainActivity.Card,
    private val roleMenuState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Switching to a different role drops the profile chat tied to the previous one
        if (activity.togetherCardId != candidate.id) {
            activity.roleProfileChatId = null
        }
        activity.togetherCardId = candidate.id
        roleMenuState.value = false
    }
}
