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

/** The body of ComposeActivity.MomentRolePostPage. */
@Suppress("UNCHECKED_CAST")
internal class MomentRolePostPageContent(
    private val activity: ComposeActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        with(activity) {
            val revision = uiRevision
            val allowed = remember(revision) { momentRoleIds("moments_post_roles").let { ids -> cards.filter { it.id in ids } } }
            val selectedId = remember { mutableStateOf(allowed.firstOrNull()?.id.orEmpty()) }
            val direction = remember { mutableStateOf("") }
            val generating = remember { mutableStateOf(false) }
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item { InfoBanner(Icons.Outlined.AutoAwesome, "邀请角色发布", "角色会以自己的口吻写一条动态，只能看到被允许查看的最近朋友圈。") }
                if (allowed.isEmpty()) item {
                    EmptyState(Icons.Outlined.PrivacyTip, "没有可发布的角色", "先在朋友圈权限里允许角色受邀发布")
                    SettingButton(Icons.Outlined.PrivacyTip, "朋友圈权限", "允许角色受邀发布") { composePage = Page.MOMENT_PERMISSIONS }
                } else {
                    items(
                        allowed.size,
                        ComposeActivityMomentRolePostPageInvokeInlinedItemsDefaultClosure1x2({ card: Any? -> (card as MainActivity.Card).id }, allowed),
                        ComposeActivityMomentRolePostPageInvokeInlinedItemsDefaultClosure1x3(ComposeActivityMomentRolePostPageInvokeInlinedItemsDefaultClosure1x1, allowed),
                        { ComposeActivityMomentRolePostPageInvokeInlinedItemsDefaultClosure1x4(allowed, selectedId, activity)(this, it) }
                    )
                    item { StyledField(direction.value, { direction.value = it.take(200) }, "发布方向（可不填）") }
                    item(content = { ComposeActivityMomentRolePostPageClosure1x8(generating, allowed, activity, selectedId, direction)(this) })
                }
            }
        }
    }
}
