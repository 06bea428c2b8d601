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
import kotlinx.coroutines.delay

/** Gomoku on a 15×15 board: the user plays black (X), the role answers with white (O). */
internal class ComposeActivityGomokuGameClosure3(private val activity: ComposeActivity, private val role: MainActivity.Card) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val size = 15
        val boardRaw = rememberSaveable(role.id, init = ComposeActivityGomokuGameBoardRawClosure2x1(size))
        val turn = rememberSaveable(role.id) { mutableStateOf("user") }
        val thinking = remember { mutableStateOf(false) }
        val delegateRemaining = rememberSaveable(init = ComposeActivityGomokuGameDelegateRemainingClosure2)
        val log = remember(role.id) { mutableStateListOf("${role.name}：你先下吧，黑子归你。") }
        val board = boardRaw.value
        val result = activity.boardWinner(board, size, 5)
        LaunchedEffect(board, turn.value) {
            if (turn.value != "role" || result != null) {
                if (result != null && turn.value != "over") {
                    ComposeActivity.addGomokuLog(log, when (result) { 'X' -> "${role.name}：你赢了，好厉害！"; 'O' -> "${role.name}：五子连珠，这局我赢啦。"; else -> "${role.name}：平局。" })
                    turn.value = "over"
                }
                return@LaunchedEffect
            }
            thinking.value = true
            delay(450)
            val move = activity.boardRoleMove(board, size, 5)
            if (move >= 0) {
                boardRaw.value = board.substring(0, move) + 'O' + board.substring(move + 1)
                ComposeActivity.addGomokuLog(log, "${role.name} 落子 ${move / size + 1} 行 ${move % size + 1} 列")
            }
            thinking.value = false
            turn.value = "user"
        }
        Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxWidth().padding(14.dp)) {
                Text(
                    when (result) {
                        'X' -> "你赢了"
                        'O' -> "${role.name} 赢了"
                        '=' -> "平局"
                        else -> if (thinking.value) "${role.name} 思考中…" else "轮到你落子"
                    },
                    fontWeight = FontWeight.SemiBold
                )
                BoxWithConstraints(Modifier.fillMaxWidth().padding(top = 10.dp), contentAlignment = Alignment.Center,
                    content = ComposeActivityGomokuGameClosure3x1x2(size, board, turn, result, thinking, boardRaw))
                log.takeLast(4).forEach { Text(it, Modifier.padding(top = 4.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                OutlinedButton(
                    onClick = ComposeActivityGomokuGameClosure3x1x3x1(size, log, role, boardRaw, turn, delegateRemaining, thinking),
                    modifier = Modifier.padding(top = 8.dp)
                ) { Text("再来一局") }
            }
        }
    }
}
