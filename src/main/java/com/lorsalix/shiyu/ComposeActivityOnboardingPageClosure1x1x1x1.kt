package com.lorsalix.shiyu

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

// The onboarding page's icon inside its rounded badge.
internal fun ComposeActivityOnboardingPageClosure1x1x1x1(
    entry: Triple<ImageVector, String, String>
): @Composable () -> Unit = {
    Icon(entry.first, null, Modifier.padding(22.dp).size(44.dp), tint = MaterialTheme.colorScheme.onPrimaryContainer)
}
