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

/** The running activity: progress, time left, finish (each role then says how it went) or give up. */
internal class ComposeActivityWorldActivityPageClosure2x2x1(
    private val progress: Float,
    private val session: JSONObject,
    private val remaining: Long,
    private val activity: ComposeActivity,
    private val generating: MutableState<Boolean>,
    private val sessionRaw: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text("正在一起${session.optString("title")}", fontWeight = FontWeight.SemiBold, fontSize = 17.sp)
            LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth().padding(top = 12.dp))
            Text(
                if (remaining > 0L) String.format(Locale.US, "还剩 %d:%02d", remaining / 60_000L, remaining / 1000L % 60L) else "时间到了",
                Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp
            )
            Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedButton(
                    onClick = {
                        sessionRaw.value = ""
                        activity.prefs.edit().remove("world_activity_session").apply()
                        activity.uiRevision++
                    },
                    modifier = Modifier.weight(1f), enabled = !generating.value
                ) { ComposableSingletonsComposeActivityKtClosure365.content(this) }
                Button(
                    onClick = { activity.finishWorldActivity(session, generating, sessionRaw) },
                    modifier = Modifier.weight(1f), enabled = !generating.value
                ) {
                    if (generating.value) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                    else Text(if (remaining > 0L) "提前完成" else "完成活动")
                }
            }
        }
    }
}
