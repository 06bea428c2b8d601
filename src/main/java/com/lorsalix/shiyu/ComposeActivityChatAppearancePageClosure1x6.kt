package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** How much the background image is dimmed behind the messages. */
internal class ComposeActivityChatAppearancePageClosure1x6(
    private val overlay: MutableFloatState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxWidth().padding(15.dp)) {
                Text("背景遮罩 ${overlay.floatValue.toInt()}%", fontWeight = FontWeight.Medium)
                Slider(
                    value = overlay.floatValue,
                    onValueChange = remember { ComposeActivityChatAppearancePageClosure1x6x1x1x1x1(overlay) },
                    valueRange = 0f..80f,
                    steps = 15
                )
            }
        }
    }
}
