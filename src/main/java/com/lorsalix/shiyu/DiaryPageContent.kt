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

/** The body of ComposeActivity.DiaryPage. */
internal class DiaryPageContent(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(activity) {
            val card = find(chat.cardId)
            if (card == null) {
                EmptyState(Icons.Outlined.AutoStories, "角色已不存在", "日记需要一个角色")
                return
            }
            val tab = remember { mutableIntStateOf(0) }
            val diaryTitle = remember { mutableStateOf("") }
            val diaryContent = remember { mutableStateOf("") }
            val editorOpen = remember { mutableStateOf(false) }
            val viewing = remember { mutableStateOf<AppDb.Diary?>(null) }
            val revision = uiRevision
            val me = prefs.getString("active_identity_id", "local") ?: "local"
            val visible = remember(revision, tab.intValue, card.id, me) { db.diaries(if (tab.intValue == 0) me else card.id) }
            LazyColumn(
                Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp),
                content = ComposeActivityDiaryPageClosure(visible, tab, card, diaryTitle, diaryContent, editorOpen, activity, chat, viewing)
            )
            if (editorOpen.value) AlertDialog(
                onDismissRequest = ComposeActivityDiaryPageClosure2x1(editorOpen),
                confirmButton = { TextButton(onClick = ComposeActivityDiaryPageClosure3x1(activity, diaryContent, diaryTitle, editorOpen)) { Text("保存") } },
                dismissButton = { ComposeActivityDiaryPageClosure4(editorOpen)() },
                title = { Text("写日记") },
                text = { ComposeActivityDiaryPageClosure5(diaryTitle, diaryContent)() }
            )
            viewing.value?.let { entry ->
                AlertDialog(
                    onDismissRequest = ComposeActivityDiaryPageClosure6x2x1(viewing),
                    confirmButton = { TextButton(onClick = ComposeActivityDiaryPageClosure6x2x1(viewing)) { Text("关闭") } },
                    dismissButton = { TextButton(onClick = ComposeActivityDiaryPageClosure6x1x1(activity, entry, viewing)) { Text("删除") } },
                    title = { Text(entry.title) },
                    text = {
                        Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                            Text(formatMessageTime(entry.createdAt), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                            Text(entry.content, Modifier.padding(top = 8.dp), lineHeight = 21.sp)
                        }
                    }
                )
            }
        }
    }
}
