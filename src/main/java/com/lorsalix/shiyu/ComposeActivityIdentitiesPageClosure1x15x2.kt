package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// One identity of the list: its name and description, with edit and delete.
internal class ComposeActivityIdentitiesPageClosure1x15x2(
    private val identity: ComposeActivity.IdentityConfig,
    private val activeId: String,
    private val editingId: MutableState<String?>,
    private val name: MutableState<String>,
    private val description: MutableState<String>,
    private val birthday: MutableState<String>,
    private val pronouns: MutableState<String>,
    private val location: MutableState<String>,
    private val occupation: MutableState<String>,
    private val interests: MutableState<String>,
    private val bio: MutableState<String>,
    private val activity: ComposeActivity,
    private val values: MutableState<List<ComposeActivity.IdentityConfig>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(Modifier.fillMaxWidth().padding(start = 14.dp, end = 4.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(if (identity.id == activeId) identity.name + " · 当前" else identity.name, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(identity.description, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            TextButton(onClick = ComposeActivityIdentitiesPageClosure1x15x2x1x2x1(identity, editingId, name, description, birthday, pronouns, location, occupation, interests, bio)) {
                Text("编辑")
            }
            TextButton(onClick = ComposeActivityIdentitiesPageClosure1x15x2x1x3(activity, identity, activeId, values)) {
                Text("删除", color = MaterialTheme.colorScheme.error)
            }
        }
    }
}
