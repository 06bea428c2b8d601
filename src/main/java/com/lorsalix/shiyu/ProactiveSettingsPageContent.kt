package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The body of ComposeActivity.ProactiveSettingsPage. */
internal class ProactiveSettingsPageContent(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(activity) {
            val enabled = remember(chat.id) { mutableStateOf(chat.proactiveEnabled) }
            val master = remember { mutableStateOf(prefs.getBoolean("active_replies", true)) }
            val minMinutes = remember(chat.id) { mutableStateOf(chat.proactiveMinMinutes.toString()) }
            val maxMinutes = remember(chat.id) { mutableStateOf(chat.proactiveMaxMinutes.toString()) }
            val burst = remember(chat.id) { mutableStateOf(chat.proactiveBurstCount.toString()) }
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item { InfoBanner(Icons.Outlined.NotificationsActive, "主动消息", "对话安静一段时间后，角色会按自己的性格先开口。需要可用的模型供应商和通知权限。") }
                item {
                    ChatSettingSwitch("允许主动消息", "所有对话的总开关", master.value) {
                        master.value = it
                        prefs.edit().putBoolean("active_replies", it).apply()
                        ActiveReplyWorker.sync(activity)
                    }
                }
                item {
                    ChatSettingSwitch("本对话主动消息", "角色会在安静后主动找你", enabled.value) {
                        enabled.value = it
                        chat.proactiveEnabled = it
                        save()
                        if (it) ensureNotificationPermission()
                        ActiveReplyWorker.sync(activity)
                    }
                }
                item { SectionTitle("间隔与条数") }
                item { StyledField(minMinutes.value, { minMinutes.value = it.filter(Char::isDigit).take(5) }, "最短间隔（分钟）") }
                item { StyledField(maxMinutes.value, { maxMinutes.value = it.filter(Char::isDigit).take(5) }, "最长间隔（分钟）") }
                item { StyledField(burst.value, { burst.value = it.filter(Char::isDigit).take(1) }, "每次条数（1-5）") }
                item {
                    Button(onClick = {
                        val min = (minMinutes.value.toIntOrNull() ?: 180).coerceIn(15, 10080)
                        val max = (maxMinutes.value.toIntOrNull() ?: min).coerceIn(min, 10080)
                        chat.proactiveMinMinutes = min
                        chat.proactiveMaxMinutes = max
                        chat.proactiveBurstCount = (burst.value.toIntOrNull() ?: 1).coerceIn(1, 5)
                        minMinutes.value = min.toString(); maxMinutes.value = max.toString(); burst.value = chat.proactiveBurstCount.toString()
                        save()
                        ActiveReplyWorker.sync(activity)
                        toast("主动消息设置已保存")
                    }, modifier = Modifier.fillMaxWidth().height(46.dp)) { Text("保存") }
                }
            }
        }
    }
}
