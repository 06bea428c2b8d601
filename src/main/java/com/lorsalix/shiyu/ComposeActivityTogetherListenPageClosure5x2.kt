/*
 * Graphics layer block that scales content by 18 percent on both axes.
 */
package com.lorsalix.shiyu

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object ComposeActivityTogetherListenPageClosure5x2 : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.scaleX = 1.18f; layer.scaleY = 1.18f
    }
}
