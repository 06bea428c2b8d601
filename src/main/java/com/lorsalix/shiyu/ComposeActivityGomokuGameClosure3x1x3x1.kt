/*
 * Starts a new game by restoring the shared board, turn, delegation counter and thinking flag to
 * their opening values. The log is cleared before the restart line is added, so afterwards that
 * line is the only log entry.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class ComposeActivityGomokuGameClosure3x1x3x1(
    private val size: Int,
    private val log: SnapshotStateList<String>,
    private val role: MainActivity.Card,
    private val boardRaw: MutableState<String>,
    private val turn: MutableState<String>,
    private val delegateRemaining: MutableIntState,
    private val thinking: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        boardRaw.value = ".".repeat(size * size)
        turn.value = "user"
        delegateRemaining.intValue = 0
        thinking.value = false
        log.clear()
        ComposeActivity.addGomokuLog(log, "${role.name}：再来一局。")
    }
}
