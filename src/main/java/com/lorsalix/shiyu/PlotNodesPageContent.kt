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

/** The body of ComposeActivity.PlotNodesPage. */
internal class PlotNodesPageContent(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(activity) {
            val revision = remember { mutableIntStateOf(0) }
            val title = remember { mutableStateOf("") }
            LaunchedEffect(chat.id, ComposeActivityPlotNodesPageClosure(chat, activity, revision))
            val nodes = remember(chat.id, revision.intValue, uiRevision) { chat.plotNodes.sortedByDescending { it.createdAt } }
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item(content = { ComposeActivityPlotNodesPageClosure2x1(activity)(this) })
                item(content = { ComposeActivityPlotNodesPageClosure2x2(activity, title)(this) })
                item(content = { ComposeActivityPlotNodesPageClosure2x3(chat, activity, title, revision)(this) })
                item(content = { ComposeActivityPlotNodesPageClosure2x4(activity, nodes)(this) })
                if (nodes.isEmpty()) item(content = { ComposeActivityPlotNodesPageClosure2x5(activity)(this) })
                items(nodes, key = ComposeActivityPlotNodesPageClosure2x6) { node ->
                    val canRestore = node.snapshotVersion >= 1
                    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                        Column(Modifier.padding(14.dp)) {
                            Text(node.title, fontWeight = FontWeight.SemiBold)
                            Text(
                                formatMessageTime(node.createdAt) + " · ${node.messageCount} 条消息", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp
                            )
                            Row(Modifier.fillMaxWidth().padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                                OutlinedButton(
                                    onClick = ComposeActivityPlotNodesPageClosure2x7x1x1x2(activity, node, this@Column, chat),
                                    modifier = Modifier.weight(1f), enabled = canRestore && !sending,
                                    content = { ComposeActivityPlotNodesPageClosure2x7x1x1x3(canRestore)(this) }
                                )
                                IconButton(onClick = {
                                    askDanger("删除 ${node.title}", "只删除这个节点，对话本身不变。", "删除", ComposeActivityPlotNodesPageClosure2x7x1x1x1x2(chat, activity, node, revision))
                                }) { Icon(Icons.Outlined.Delete, "删除节点") }
                            }
                        }
                    }
                }
            }
        }
    }
}
