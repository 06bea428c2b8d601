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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Opacity of my bubbles and of the role's bubbles. */
internal class ComposeActivityChatAppearancePageClosure1x19(
    private val userBubbleOpacity: MutableFloatState,
    private val aiBubbleOpacity: MutableFloatState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxWidth().padding(15.dp)) {
                Text("我的气泡不透明度 ${userBubbleOpacity.floatValue.toInt()}%", fontWeight = FontWeight.Medium)
                Slider(userBubbleOpacity.floatValue, { userBubbleOpacity.floatValue = it }, valueRange = 20f..100f, steps = 15)
                Text("角色气泡不透明度 ${aiBubbleOpacity.floatValue.toInt()}%", fontWeight = FontWeight.Medium)
                Slider(aiBubbleOpacity.floatValue, { aiBubbleOpacity.floatValue = it }, valueRange = 20f..100f, steps = 15)
            }
        }
    }
}
