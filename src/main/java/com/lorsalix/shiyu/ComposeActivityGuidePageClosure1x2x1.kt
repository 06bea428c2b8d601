package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The current guide step: icon, title, explanation and its tips. */
internal class ComposeActivityGuidePageClosure1x2x1(
    private val step: ComposeActivity.NewbieGuideStep,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxWidth().padding(18.dp)) {
            Icon(step.icon, null, Modifier.size(34.dp), tint = MaterialTheme.colorScheme.primary)
            Text(step.title, Modifier.padding(top = 12.dp), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(step.text, Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, lineHeight = 21.sp)
            step.tips.forEach { tip -> Text("· $tip", Modifier.padding(top = 6.dp), fontSize = 13.sp, lineHeight = 19.sp) }
        }
    }
}
