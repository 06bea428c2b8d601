/*
 * Draws the Gomoku board as a fixed square grid, reading each cell's character from the board
 * string in row-major order, so the string must hold at least size × size characters. Each cell is
 * shaded in a checkerboard pattern and shows a stone for 'X' or any other non-'.' character. A tap
 * on a cell passes its index, boardRaw, size and turn to a separate click closure, which handles
 * the move. Taps count only when the turn state, the result and the shared thinking flag all allow
 * them. The request closure for chat messages also sets that thinking flag while a reply is
 * pending.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ComposeActivityGomokuGameClosure3x1x2(
    private val size: Int,
    private val board: String,
    private val turn: MutableState<String>,
    private val result: Char?,
    private val thinking: MutableState<Boolean>,
    private val boardRaw: MutableState<String>
) : @Composable (BoxWithConstraintsScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // The grid side is 360dp, or the available width if that is narrower; a 320dp-wide box
        // gives a 320dp grid.
        val grid = 360.dp.coerceAtMost(scope.maxWidth)

        LazyVerticalGrid(
            columns = GridCells.Fixed(size),
            modifier = Modifier.size(grid),
            content = {
                items(size * size) { index ->
                    val c = board[index]
                    // Shading uses (row + column) % 2, with row = index / size and column = index
                    // % size; for size 15, index 16 is row 1, column 1, which sums to 2, so it
                    // takes the first color.
                    Box(
                        Modifier
                            .padding(1.dp)
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(3.dp))
                            .background(Color(if ((index / size + index % size) % 2 == 0) 0xFFF4D9A6 else 0xFFEBC98C))
                            .clickable(
                                // Only empty cells are playable, on the user's turn, while the game is undecided
                                enabled = c == '.' && turn.value == "user" && result == null && !thinking.value,

                                onClick = ComposeActivityGomokuGameClosure3x1x2x1x1x1x1x1(index, boardRaw, size, turn)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // An empty cell shows no text, 'X' shows a filled circle, and any other
                        // character shows a hollow circle.
                        val stoneText = if (c == '.') "" else if (c == 'X') "●" else "○"

                        // Only 'X' is drawn in the dark color; every other stone is drawn in
                        // white.
                        Text(
                            stoneText,
                            color = if (c == 'X') Color(0xFF263238) else Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        )
    }
}
