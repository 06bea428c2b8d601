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
import android.webkit.WebView
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.ui.viewinterop.AndroidView
import org.json.JSONArray
import org.json.JSONObject

/** Shared activities: choose one and its length, run it with the selected roles, keep what they said about it. */
internal class ComposeActivityWorldActivityPageClosure3(private val activity: ComposeActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        activity.uiRevision
        val sessionRaw = remember { mutableStateOf(activity.prefs.getString("world_activity_session", "").orEmpty()) }
        val session = runCatching { JSONObject(sessionRaw.value) }.getOrDefault(JSONObject())
        val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
        LaunchedEffect(sessionRaw.value, block = ComposeActivityWorldActivityPageClosure(session, now))
        val active = session.length() > 0
        val startedAt = session.optLong("startedAt")
        val endAt = session.optLong("endAt")
        val progress = if (endAt > startedAt) ((now.longValue - startedAt).toFloat() / (endAt - startedAt)).coerceIn(0f, 1f) else 0f
        val remaining = (endAt - now.longValue).coerceAtLeast(0L)
        val history = runCatching { JSONArray(activity.prefs.getString("world_activity_history", "[]") ?: "[]") }.getOrDefault(JSONArray())
        val selectedIds = activity.worldRoleIds()
        val selectedRoles = activity.cards.filter { it.id in selectedIds }
        val generating = remember { mutableStateOf(false) }
        val chosen = rememberSaveable(init = ComposeActivityWorldActivityPageChosenClosure2)
        val duration = rememberSaveable(init = ComposeActivityWorldActivityPageDurationClosure2)
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                activity.BrandHeader("共同活动", if (active) "正在进行：" + session.optString("title") else "和角色一起度过一段时间") {
                    activity.CircleAction(Icons.Outlined.ArrowBack, "返回") { activity.goBack() }
                }
            }
            LazyColumn(
                Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp),
                content = ComposeActivityWorldActivityPageClosure2(
                    active, worldActivityOptions, history, activity, selectedIds, progress, session, remaining,
                    generating, sessionRaw, chosen, duration, selectedRoles, now
                )
            )
        }
    }
}


/** The activities one can do together: kind, name, icon. */
internal val worldActivityOptions: List<Triple<String, String, androidx.compose.ui.graphics.vector.ImageVector>> = listOf(
    Triple("study", "学习", Icons.Outlined.MenuBook),
    Triple("walk", "散步", Icons.Outlined.DirectionsWalk),
    Triple("movie", "看电影", Icons.Outlined.Movie),
    Triple("cook", "做饭", Icons.Outlined.Restaurant),
    Triple("workout", "运动", Icons.Outlined.FitnessCenter),
    Triple("game", "打游戏", Icons.Outlined.SportsEsports)
)
