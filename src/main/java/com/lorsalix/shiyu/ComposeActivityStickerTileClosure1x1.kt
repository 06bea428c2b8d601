/*
 * Applies one scale value to both axes of a graphics layer; reading the state inside this block
 * updates only the layer, without recomposing the tile.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class ComposeActivityStickerTileClosure1x1(
    private val scale: State<Float>
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(p1: GraphicsLayerScope) {
        val graphicsLayer = p1
        graphicsLayer.scaleX = scale.value
        graphicsLayer.scaleY = scale.value
    }
}
