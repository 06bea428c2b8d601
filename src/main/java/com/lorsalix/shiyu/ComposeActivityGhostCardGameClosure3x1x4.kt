/*
 * A no-argument callback that passes the captured role and the four shared states to
 * ghostCardGameReset; these are the same holders the draw closure writes.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityGhostCardGameClosure3x1x4(private val activity: ComposeActivity, private val role: MainActivity.Card, private val userRaw: MutableState<String>, private val roleRaw: MutableState<String>, private val turn: MutableState<String>, private val status: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        activity.ghostCardGameReset(role, userRaw, roleRaw, turn, status)
    }
}
