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

internal class ComposeActivityGhostPlayingCardClosure(
    private val label: String,
    private val isGhost: Boolean,
    private val enabled: Boolean,
    private val onClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(
            onClick = onClick, enabled = enabled, modifier = Modifier.size(48.dp, 68.dp), shape = RoundedCornerShape(8.dp),
            color = if (label == "?") MaterialTheme.colorScheme.primaryContainer else if (isGhost) Color(0xFF3A2F45) else MaterialTheme.colorScheme.surfaceVariant
        ) {
            Box(contentAlignment = Alignment.Center) {
                Text(label, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = if (isGhost && label != "?") Color.White else MaterialTheme.colorScheme.onSurface)
            }
        }
    }
}
