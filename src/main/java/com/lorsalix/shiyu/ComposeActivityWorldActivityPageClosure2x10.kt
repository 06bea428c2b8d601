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
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/** One finished activity: what, when, and each role's own words about it. */
@Composable
internal fun ComposeActivityWorldActivityPageClosure2x10(history: JSONArray, index: Int) {
    val entry = history.optJSONObject(index) ?: JSONObject()
    Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Text(
                "一起${entry.optString("title")} · ${entry.optInt("duration")} 分钟",
                fontWeight = FontWeight.SemiBold
            )
            Text(
                java.text.SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(java.util.Date(entry.optLong("endedAt"))),
                fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            val feedback = entry.optJSONArray("feedback") ?: JSONArray()
            for (i in 0 until feedback.length()) {
                val line = feedback.optJSONObject(i) ?: continue
                Text(line.optString("name") + "：" + line.optString("text"), Modifier.padding(top = 6.dp), fontSize = 13.sp, lineHeight = 19.sp)
            }
        }
    }
}

