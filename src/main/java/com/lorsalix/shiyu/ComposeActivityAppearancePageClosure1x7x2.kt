package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One theme style option: its two key colours, name and note, checked when it is the current style. */
internal class ComposeActivityAppearancePageClosure1x7x2(
    private val index: Int,
    private val themeStyle: Int,
    private val option: Pair<String, String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val palette = themePalette(index, false)
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(22.dp).clip(CircleShape).background(palette.primary))
            Box(Modifier.padding(start = 4.dp).size(22.dp).clip(CircleShape).background(palette.secondary))
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(option.first, fontWeight = FontWeight.Medium)
                Text(option.second, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }
            if (themeStyle == index) Icon(Icons.Filled.CheckCircle, null, tint = MaterialTheme.colorScheme.primary)
        }
    }
}
