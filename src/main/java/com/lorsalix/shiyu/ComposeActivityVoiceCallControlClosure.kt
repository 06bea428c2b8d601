package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.vector.ImageVector

/** One call control: a round button with its label; the hang-up one is red. */
internal class ComposeActivityVoiceCallControlClosure(
    private val icon: ImageVector, private val label: String, private val active: Boolean, private val danger: Boolean, private val onClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            FilledIconButton(
                onClick = onClick, modifier = Modifier.size(52.dp),
                colors = IconButtonDefaults.filledIconButtonColors(
                    containerColor = if (danger) Color(0xFFE5484D) else if (active) Color.White else Color.White.copy(alpha = 0.16f),
                    contentColor = if (danger) Color.White else if (active) Color(0xFF252624) else Color.White
                ),
                content = { ComposeActivityVoiceCallControlClosure1x1(icon, label)() }
            )
            Text(label, Modifier.padding(top = 5.dp), color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp)
        }
    }
}
