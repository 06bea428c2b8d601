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

/** The body of ComposeActivity.MemoryPage. */
@Suppress("UNCHECKED_CAST")
internal class MemoryPageContent(
    private val activity: ComposeActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(activity) {
            val revisionState = remember { mutableIntStateOf(0) }
            val cardId = remember { mutableStateOf(selectedChat?.cardId?.takeIf { find(it) != null } ?: cards.firstOrNull()?.id.orEmpty()) }
            val card = find(cardId.value)
            val editingNodeId = remember { mutableStateOf<String?>(null) }
            val nodeType = remember { mutableStateOf("event") }
            val nodeTitle = remember { mutableStateOf("") }
            val nodeDetail = remember { mutableStateOf("") }
            val nodeYear = remember { mutableStateOf("") }
            val nodeMonth = remember { mutableStateOf("") }
            val nodeDay = remember { mutableStateOf("") }
            val nodeRepeat = remember { mutableStateOf(false) }
            val nodeRemindDays = remember { mutableStateOf("3") }
            val newMemory = remember { mutableStateOf("") }
            val revision = revisionState.intValue + uiRevision
            val all = remember(card?.id, revision) { card?.let { db.memoryNodes(it.id) }.orEmpty() }
            val nodes: List<AppDb.MemoryNode> = all.filter { it.type != "memory" }
            val memories = all.filter { it.type == "memory" }
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item(content = { ComposeActivityMemoryPageClosure1x1(activity)(this) })
                item {
                    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        cards.forEach { role -> FilterChip(role.id == cardId.value, { cardId.value = role.id; editingNodeId.value = null }, { Text(role.name) }) }
                    }
                }
                if (card == null) {
                    item { EmptyState(Icons.Outlined.Psychology, "还没有角色", "记忆属于某个角色") }
                    return@LazyColumn
                }
                item { SectionTitle(if (editingNodeId.value == null) "添加记忆节点" else "编辑记忆节点") }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        listOf("birthday" to "生日", "anniversary" to "纪念日", "event" to "事件").forEach { (type, label) ->
                            FilterChip(nodeType.value == type, { nodeType.value = type; nodeRepeat.value = type != "event" }, { Text(label) })
                        }
                    }
                }
                item { StyledField(nodeTitle.value, { nodeTitle.value = it.take(60) }, "节点名称") }
                item { StyledField(nodeDetail.value, { nodeDetail.value = it.take(300) }, "细节（可不填）") }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Box(Modifier.weight(1.3f)) { StyledField(nodeYear.value, { nodeYear.value = it.filter(Char::isDigit).take(4) }, "年") }
                        Box(Modifier.weight(1f)) { StyledField(nodeMonth.value, { nodeMonth.value = it.filter(Char::isDigit).take(2) }, "月") }
                        Box(Modifier.weight(1f)) { StyledField(nodeDay.value, { nodeDay.value = it.filter(Char::isDigit).take(2) }, "日") }
                    }
                }
                item { ChatSettingSwitch("每年重复", "生日和纪念日每年都会想起", nodeRepeat.value) { nodeRepeat.value = it } }
                item { StyledField(nodeRemindDays.value, { nodeRemindDays.value = it.filter(Char::isDigit).take(3) }, "提前几天想起") }
                item(content = { ComposeActivityMemoryPageClosure1x8(editingNodeId, nodeType, nodeTitle, nodeDetail, nodeYear, nodeMonth, nodeDay, nodeRepeat, nodeRemindDays, activity, card, revisionState)(this) })
                if (nodes.isEmpty()) item(content = { ComposeActivityMemoryPageClosure1x9(activity)(this) })
                else items(
                    nodes.size,
                    ComposeActivityMemoryPageInvokeInlinedItemsDefaultClosure1x2(ComposeActivityMemoryPageClosure1x10 as (Any?) -> Any, nodes),
                    ComposeActivityMemoryPageInvokeInlinedItemsDefaultClosure1x3(ComposeActivityMemoryPageInvokeInlinedItemsDefaultClosure1x1, nodes),
                    { ComposeActivityMemoryPageInvokeInlinedItemsDefaultClosure1x4(nodes, editingNodeId, nodeType, nodeTitle, nodeDetail, nodeYear, nodeMonth, nodeDay, nodeRepeat, nodeRemindDays, activity, revisionState)(this, it) }
                )
                item(content = ComposeActivityMemoryPageClosure1x12(activity))
                item(content = ComposeActivityMemoryPageClosure1x13(activity))
                item(content = ComposeActivityMemoryPageClosure1x14(newMemory))
                item {
                    Button(onClick = ComposeActivityMemoryPageClosure1x15x1(activity, card, newMemory, revisionState), modifier = Modifier.fillMaxWidth().height(46.dp)) {
                        Text("添加长期记忆")
                    }
                }
                items(
                    memories.size,
                    ComposeActivityMemoryPageInvokeInlinedItemsDefaultClosure1x6({ node: Any? -> "memory_" + (node as AppDb.MemoryNode).id }, memories),
                    ComposeActivityMemoryPageInvokeInlinedItemsDefaultClosure1x7(ComposeActivityMemoryPageInvokeInlinedItemsDefaultClosure1x5, memories)
                ) { index ->
                    val memory = memories[index]
                    Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                        Row(Modifier.fillMaxWidth().padding(start = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(memory.title, Modifier.weight(1f).padding(vertical = 12.dp))
                            IconButton(onClick = ComposeActivityMemoryPageClosure1x11x1x1x3(activity, memory, revisionState)) {
                                Icon(Icons.Outlined.Delete, "删除记忆")
                            }
                        }
                    }
                }
            }
        }
    }
}
