/*
 * Coroutine body that starts a fresh ghost card game only when both encoded hands are blank. It
 * passes the role and the four state holders to resetGhostCardGame; if either hand string has
 * content, the running game is left untouched.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ComposeActivityGhostCardGameClosure(private val userRaw: MutableState<String>, private val roleRaw: MutableState<String>, private val activity: ComposeActivity, private val role: MainActivity.Card, private val turn: MutableState<String>, private val status: MutableState<String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
                if (userRaw.value.isBlank() && roleRaw.value.isBlank()) {
                    activity.resetGhostCardGame(role, userRaw, roleRaw, turn, status)
                }
            }
}
