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

/** The body of ComposeActivity.MemorySummaryPage. */
internal class MemorySummaryPageContent(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(activity) {
            val summary = remember(chat.id) { mutableStateOf(chat.summary) }
            val working = remember { mutableStateOf(false) }
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item { InfoBanner(Icons.Outlined.Psychology, "记忆摘要", "较早的对话会以这段摘要的形式带给角色。可以手动修改，或让模型根据最近的对话重写。") }
                item {
                    OutlinedTextField(
                        summary.value, { summary.value = it.take(4000) }, Modifier.fillMaxWidth().heightIn(min = 180.dp),
                        label = { Text("摘要") }, supportingText = { Text("${summary.value.length} / 4000") }, shape = RoundedCornerShape(14.dp)
                    )
                }
                item {
                    Button(onClick = {
                        chat.summary = summary.value.trim()
                        chat.updated = System.currentTimeMillis()
                        save()
                        uiRevision++
                        toast("摘要已保存")
                    }, modifier = Modifier.fillMaxWidth().height(46.dp)) { Text("保存摘要") }
                }
                item {
                    OutlinedButton(onClick = {
                        val card = find(chat.cardId)
                        if (card == null || chat.messages.isEmpty()) {
                            toast("还没有可总结的对话")
                            return@OutlinedButton
                        }
                        working.value = true
                        val history = chat.messages.takeLast(60).joinToString("\n") { (if (it.role == "user") "用户" else card.name) + "：" + it.body }
                        val prompt = "请把下面的对话总结成供你以后回忆的记忆摘要，保留称呼、约定、关系变化和发生过的事，300字以内，只输出摘要。" +
                            (if (summary.value.isBlank()) "" else "\n已有摘要：\n" + summary.value) + "\n对话：\n" + history
                        pool.execute {
                            val result = runCatching { complete(listOf(MainActivity.Msg("user", prompt)), card).trim() }
                            main.post {
                                working.value = false
                                result.onSuccess { summary.value = it; toast("已生成，保存后生效") }
                                    .onFailure { recordApiError(it); toast("生成失败：" + MainActivity.friendlyError(it)) }
                            }
                        }
                    }, modifier = Modifier.fillMaxWidth().height(46.dp), enabled = !working.value) {
                        Text(if (working.value) "正在总结" else "根据对话重写摘要")
                    }
                }
            }
        }
    }
}
