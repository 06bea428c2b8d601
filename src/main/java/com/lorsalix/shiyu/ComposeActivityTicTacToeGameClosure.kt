package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import kotlinx.coroutines.delay

/** Tic-tac-toe: the user plays X, the role O. */
internal class ComposeActivityTicTacToeGameClosure(private val activity: ComposeActivity, private val role: MainActivity.Card) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val boardRaw = rememberSaveable(role.id) { mutableStateOf(".........") }
        val turn = rememberSaveable(role.id) { mutableStateOf("user") }
        val board = boardRaw.value
        val result = activity.boardWinner(board, 3, 3)
        LaunchedEffect(board, turn.value) {
            if (turn.value != "role" || result != null) return@LaunchedEffect
            delay(400)
            val move = activity.boardRoleMove(board, 3, 3)
            if (move >= 0) boardRaw.value = board.substring(0, move) + 'O' + board.substring(move + 1)
            turn.value = "user"
        }
        Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxWidth().padding(14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    when (result) {
                        'X' -> "你赢了"
                        'O' -> "${role.name} 赢了"
                        '=' -> "平局"
                        else -> if (turn.value == "role") "${role.name} 思考中…" else "轮到你"
                    },
                    fontWeight = FontWeight.SemiBold
                )
                for (row in 0 until 3) Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (col in 0 until 3) {
                        val index = row * 3 + col
                        val stone = board[index]
                        Box(
                            Modifier.size(72.dp).clip(RoundedCornerShape(12.dp)).background(MaterialTheme.colorScheme.surfaceVariant)
                                .semantics { contentDescription = "井字棋 ${index + 1}" }
                                .clickable(enabled = stone == '.' && turn.value == "user" && result == null) {
                                    boardRaw.value = board.substring(0, index) + 'X' + board.substring(index + 1)
                                    turn.value = "role"
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(if (stone == '.') "" else if (stone == 'X') "✕" else "○", fontSize = 30.sp, fontWeight = FontWeight.Bold,
                                color = if (stone == 'X') MaterialTheme.colorScheme.primary else Color(0xFFE43D3D))
                        }
                    }
                }
                OutlinedButton(onClick = { boardRaw.value = "........."; turn.value = "user" }, modifier = Modifier.padding(top = 10.dp)) { Text("再来一局") }
            }
        }
    }
}
