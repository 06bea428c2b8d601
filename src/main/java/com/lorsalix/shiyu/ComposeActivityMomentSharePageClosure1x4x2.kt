package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityMomentSharePageClosure1x4x2(
    private val activity: ComposeActivity,
    private val post: ComposeActivity.MomentPost,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(post.authorName, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                Text(post.content.ifBlank { "[图片动态]" }, Modifier.padding(top = 3.dp), maxLines = 3, overflow = TextOverflow.Ellipsis)
                Text(activity.formatMessageTime(post.createdAt), Modifier.padding(top = 3.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            }
            if (post.image.isNotBlank()) activity.MomentImage(post.image, Modifier.padding(start = 10.dp).size(58.dp).clip(RoundedCornerShape(9.dp)))
        }
    }
}
