/*
 * Plays the role's turn in the ghost card game. After a 650 ms pause it takes one card from the
 * user's hand and removes pairs from the role's enlarged hand. It then writes both hands back
 * encoded, sets the status to the outcome or a prompt, and returns the turn to the user.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ComposeActivityGhostCardGameClosure2(private val outcome: String?, private val user: List<Int>, private val role: MainActivity.Card, private val roleHand: List<Int>, private val activity: ComposeActivity, private val turn: MutableState<String>, private val userRaw: MutableState<String>, private val roleRaw: MutableState<String>, private val status: MutableState<String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
            // This guard also keeps the modulus below from dividing by zero when the user has no
            // cards.
            if (turn.value != "role" || outcome != null || user.isEmpty()) return
            delay(650)
            // Deterministic pick of the card the role draws from the user's hand
            val takeIndex = ((role.id.hashCode() + user.size * 17 + roleHand.size * 31) and Int.MAX_VALUE) % user.size
            // Masking with Int.MAX_VALUE clears the sign bit, so the index is never negative; for
            // example, a masked sum of 100 with 3 user cards gives index 1.
            val taken = user[takeIndex]
            val nextUser = user.toMutableList().apply { removeAt(takeIndex) }
            val nextRole = activity.ghostStripPairs(roleHand + taken)
            userRaw.value = activity.ghostEncode(nextUser)
            roleRaw.value = activity.ghostEncode(nextRole)
            status.value = activity.ghostOutcome(nextUser, nextRole, role.name) ?: "轮到你从 ${role.name} 手里抽牌"
            turn.value = "user"
        }
}
