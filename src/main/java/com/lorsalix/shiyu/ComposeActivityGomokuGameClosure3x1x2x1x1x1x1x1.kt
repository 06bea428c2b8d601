package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// The user's stone on an empty cell; then it is the role's turn.
class ComposeActivityGomokuGameClosure3x1x2x1x1x1x1x1(
    private val index: Int,
    private val boardRaw: MutableState<String>,
    private val size: Int,
    private val turn: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val board = boardRaw.value
        if (index !in 0 until size * size || board[index] != '.' || turn.value != "user") return
        boardRaw.value = board.substring(0, index) + 'X' + board.substring(index + 1)
        turn.value = "role"
    }
}
