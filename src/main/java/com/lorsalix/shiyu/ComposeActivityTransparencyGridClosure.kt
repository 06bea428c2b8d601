/*
 * Paints a light base over the whole draw area, then walks a square grid row by row and draws a
 * darker tile wherever the row and column indices sum to an even number.
 */
package com.lorsalix.shiyu

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

// Draws a checkerboard background used to indicate transparency
internal object ComposeActivityTransparencyGridClosure : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // The tile size is converted from dp to pixels using the scope's density, so it keeps
            // the same physical size on every screen.
            val tile = 12.dp.toPx()
            drawRect(Color(0xFFE9ECEE))
            var y = 0f
            var row = 0
            while (y < size.height) {
                var x = 0f
                var column = 0
                while (x < size.width) {
                    if ((row + column) % 2 == 0) {
                        // Edge tiles are clipped to the space left; with a width of 30 px and 12
                        // px tiles, the tile at x 24 is 6 px wide.
                        drawRect(
                            color = Color(0xFFD2D7DA),
                            topLeft = Offset(x, y),
                            size = Size(
                                width = (size.width - x).coerceAtMost(tile),
                                height = (size.height - y).coerceAtMost(tile)
                            )
                        )
                    }
                    x += tile
                    column++
                }
                y += tile
                row++
            }
        }
    }
}
