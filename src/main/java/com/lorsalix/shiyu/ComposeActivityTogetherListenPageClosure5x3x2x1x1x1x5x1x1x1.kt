/*
 * Sets a graphics layer's Z rotation from a float state, for use as a layer block.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

// Spins the layer only while playing.
internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x5x1x1x1(
    private val playing: Boolean,
    private val rotation: State<Float>
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // When not playing, the state is not read and the layer returns to 0 degrees rather than
        // holding its last angle.
        graphicsLayer.rotationZ = if (playing) rotation.value else 0.0f
    }
}
