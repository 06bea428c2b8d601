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

/** The body of ComposeActivity.MomentPostCard. */
internal class MomentPostCardContent(
    private val activity: ComposeActivity,
    private val post: ComposeActivity.MomentPost,
    private val card: MainActivity.Card?,
    private val onForward: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(activity) {
            val revision = uiRevision
            val comments = remember(post.id, revision) { momentComments(post.id) }
            val likes = remember(post.id, revision) { momentLikes(post.id) }
            val userName = prefs.getString("user_name", "我") ?: "我"
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.padding(14.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (post.authorId == "user") UserAvatar(40) else RoleAvatar(card, 40)
                        Column(Modifier.weight(1f).padding(start = 10.dp)) {
                            Text(if (post.authorId == "user") userName else card?.name ?: post.authorName, fontWeight = FontWeight.SemiBold)
                            Text(formatMessageTime(post.createdAt), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                        }
                        IconButton(onClick = { askDanger("删除动态", "这条动态和它的评论、点赞都会删除。", "删除") { deleteMoment(post.id) } }) {
                            Icon(Icons.Outlined.Delete, "删除动态", tint = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                    if (post.content.isNotBlank()) Text(post.content, Modifier.padding(top = 9.dp), lineHeight = 21.sp)
                    if (post.image.isNotBlank()) MomentImage(
                        post.image, Modifier.fillMaxWidth().padding(top = 9.dp).aspectRatio(1.4f).clip(RoundedCornerShape(12.dp))
                    )
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        TextButton(onClick = { toggleMomentLike(post.id) }) {
                            Icon(if ("user" in likes) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder, "点赞", Modifier.size(18.dp))
                            Text(" ${likes.size}")
                        }
                        TextButton(onClick = {
                            selectedMomentId = post.id
                            composePage = Page.MOMENT_COMMENTS
                        }) {
                            Icon(Icons.Outlined.ChatBubbleOutline, "评论", Modifier.size(18.dp))
                            Text(" ${comments.size}")
                        }
                        TextButton(onClick = onForward) {
                            Icon(Icons.Outlined.Share, "转发", Modifier.size(18.dp))
                        }
                    }
                    if (likes.isNotEmpty()) Text(
                        "♥ " + likes.joinToString("、") { id -> if (id == "user") userName else find(id)?.name ?: "角色" },
                        color = MaterialTheme.colorScheme.primary, fontSize = 12.sp
                    )
                    comments.take(3).forEach { comment ->
                        Text(
                            comment.authorName + (if (comment.replyToName.isBlank()) "" else " 回复 ${comment.replyToName}") + "：" + comment.content,
                            Modifier.padding(top = 3.dp), fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis
                        )
                    }
                    if (comments.size > 3) Text("查看全部 ${comments.size} 条评论", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                }
            }
        }
    }
}
