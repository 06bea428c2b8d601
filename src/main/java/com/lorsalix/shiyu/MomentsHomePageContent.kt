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

/** The body of ComposeActivity.MomentsHomePage. */
internal class MomentsHomePageContent(
    private val activity: ComposeActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(activity) {
            val revision = uiRevision
            val posts = remember(revision) { moments().sortedWith(ComposeActivitySaveMomentsInlinedSortedByDescendingClosure()) }
            val forwardingPost = remember { mutableStateOf<ComposeActivity.MomentPost?>(null) }
            val feedState = rememberLazyListState(momentFeedScrollIndex, momentFeedScrollOffset)
            DisposableEffect(feedState) { ComposeActivityMomentsHomePageInvokeInlinedOnDisposeClosure1x1(activity, feedState) }
            // Background work (roles' likes, comments, auto-posts) bumps "moment_state_revision": the open feed follows it.
            DisposableEffect(Unit) {
                val listener = android.content.SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                    if (key == "moment_state_revision") uiRevision++
                }
                prefs.registerOnSharedPreferenceChangeListener(listener)
                onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
            }
            LaunchedEffect(Unit) {
                val changed = withContext(Dispatchers.IO) { runCatching { MomentAutoPostWorker.runForeground(activity) }.getOrDefault(false) }
                if (changed) uiRevision++
            }
            Column(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                BrandHeader("朋友圈", if (posts.isEmpty()) "记录此刻，也看看角色们在做什么" else "${posts.size} 条动态") {
                    CircleAction(Icons.Outlined.AutoAwesome, "邀请角色发布") {
                        momentRolePostBackPage = Page.MAIN
                        composePage = Page.MOMENT_ROLE_POST
                    }
                    Spacer(Modifier.width(8.dp))
                    CircleAction(Icons.Outlined.PrivacyTip, "朋友圈权限", ComposeActivityMomentsHomePageClosure2x1x1(activity))
                    Spacer(Modifier.width(8.dp))
                    CircleAction(Icons.Outlined.Edit, "发布动态", ComposeActivityMomentsHomePageClosure2x1x2(activity))
                }
                LazyColumn(
                    Modifier.fillMaxSize(), state = feedState, contentPadding = PaddingValues(bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = ComposeActivityMomentsHomePageClosure2x3(posts, activity, forwardingPost)
                )
            }
            forwardingPost.value?.let { post ->
                AlertDialog(
                    onDismissRequest = ComposeActivityMomentsHomePageClosure3x1x1(forwardingPost),
                    confirmButton = { ComposeActivityMomentsHomePageClosure3x2(forwardingPost)() },
                    title = { Text("转发给") },
                    text = { ComposeActivityMomentsHomePageClosure3x3(activity, post, forwardingPost)() }
                )
            }
        }
    }
}
