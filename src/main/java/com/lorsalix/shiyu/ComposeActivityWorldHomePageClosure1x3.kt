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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/** The running activity (world_activity_session): what and until when; a tap opens it. */
internal fun ComposeActivityWorldHomePageClosure1x3(session: JSONObject, activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    val left = ((session.optLong("endAt") - System.currentTimeMillis()) / 60_000L).coerceAtLeast(0L)
    Surface(
        onClick = { activity.setComposePage(Page.WORLD_ACTIVITY) }, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.primaryContainer
    ) {
        Column(Modifier.padding(14.dp)) {
            Text("正在一起" + session.optString("title"), fontWeight = FontWeight.SemiBold)
            Text(if (left > 0L) "还剩约 $left 分钟，点按查看" else "时间到了，去完成活动", Modifier.padding(top = 4.dp), fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onPrimaryContainer)
        }
    }
}
