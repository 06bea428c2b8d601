/*
 * Graphics layer block that scales content by 12 percent on both axes.
 */
package com.lorsalix.shiyu

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object ComposeActivityTogetherListenPageClosure5x1 : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.scaleX = 1.12f; layer.scaleY = 1.12f
    }
}
