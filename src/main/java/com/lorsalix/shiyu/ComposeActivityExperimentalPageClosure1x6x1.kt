package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// One crash record: the feature, when, why, and what was done.
internal fun ComposeActivityExperimentalPageClosure1x6x1(record: CrashProtection.Record): @Composable LazyItemScope.() -> Unit = {
    Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.fillMaxWidth().padding(13.dp)) {
            Text(record.featureName, fontWeight = FontWeight.Medium)
            Text(SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(Date(record.timestamp)), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(record.reason, Modifier.padding(top = 4.dp), fontSize = 12.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
            if (record.action.isNotBlank()) Text(record.action, fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
        }
    }
}
