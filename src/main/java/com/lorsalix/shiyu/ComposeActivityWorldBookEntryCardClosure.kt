/*
 * Builds a composable lambda that draws one world-book entry as a card: a header row with an icon,
 * the title, the keywords, an enabled switch and an expand button, followed by either editable
 * fields or a short content preview. The entry is read-only here. Each edit is passed out through
 * onChange as an event, so the caller must supply the updated entry before the card shows the
 * change. Whether the card is expanded lives in the caller-owned MutableState, so its owner
 * controls whether it persists across recompositions.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Calling this only creates the lambda. The remember calls and state reads run each time the
 * returned lambda is invoked inside a composition.
 */
internal fun ComposeActivityWorldBookEntryCardClosure(
    entry: ComposeActivity.WorldBookEntryView,
    onChange: (ComposeActivity.WorldBookEntryView) -> Unit,
    expanded: MutableState<Boolean>,
    onDelete: () -> Unit
): @Composable () -> Unit = { 
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = androidx.compose.ui.Alignment.Start
        ) {
            Row(
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The pin icon marks a constant entry and the book icon marks any other. Switching
                // constant in the expanded section therefore changes this icon as well.
                Icon(
                    imageVector = if (entry.constant) Icons.Outlined.PushPin else Icons.Outlined.MenuBook,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
                // weight(1f) gives the text column all the width left over in the row. This keeps
                // the switch and the button at the right edge, and long text is ellipsized to one
                // line instead of pushing them out.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 9.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = androidx.compose.ui.Alignment.Start
                ) {
                    // ifBlank also catches whitespace-only titles, so a title of "   " shows the
                    // placeholder rather than an empty-looking line.
                    Text(
                        text = entry.title.ifBlank { "未命名条目" },
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text(
                        text = entry.keywords.ifBlank { "无关键词" },
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // Each handler is remembered with onChange and entry as keys. When the caller
                // passes a new entry value, a new handler is built from that value rather than
                // kept from an earlier entry.
                Switch(
                    checked = entry.enabled,
                    onCheckedChange = remember(onChange, entry) {
                        ComposeActivityWorldBookEntryCardClosure1x1x1x2x1(onChange, entry)
                    }
                )
                // The click handler depends only on expanded, so it is reused across entry edits.
                // The icon content also reads expanded to reflect the current state.
                IconButton(
                    onClick = remember(expanded) {
                        ComposeActivityWorldBookEntryCardClosure1x1x1x3x1(expanded)
                    },
                    content = { ComposeActivityWorldBookEntryCardClosure1x1x1x4(expanded) }
                )
            }
            // Reading expanded.value during composition subscribes this lambda, so toggling the
            // state recomposes the card between its edit and preview forms.
            if (expanded.value) {
                // The field shows only entry.title. Typed text appears only after onChange causes
                // the caller to supply an entry with the new title.
                OutlinedTextField(
                    value = entry.title,
                    onValueChange = remember(onChange, entry) {
                        ComposeActivityWorldBookEntryCardClosure1x1x2x1(onChange, entry)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    label = { Text("条目名称") },
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp)
                )
                OutlinedTextField(
                    value = entry.keywords,
                    onValueChange = remember(onChange, entry) {
                        ComposeActivityWorldBookEntryCardClosure1x1x3x1(onChange, entry)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    label = { Text("关键词（逗号分隔）") },
                    maxLines = 3,
                    shape = RoundedCornerShape(10.dp)
                )
                // heightIn bounds the box between 96dp and 220dp, while minLines and maxLines size
                // it at 4 to 10 lines of text.
                OutlinedTextField(
                    value = entry.content,
                    onValueChange = remember(onChange, entry) {
                        ComposeActivityWorldBookEntryCardClosure1x1x4x1(onChange, entry)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                        .heightIn(min = 96.dp, max = 220.dp),
                    label = { Text("内容") },
                    minLines = 4,
                    maxLines = 10,
                    shape = RoundedCornerShape(10.dp)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 5.dp),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "常驻注入",
                        modifier = Modifier.weight(1f),
                        fontSize = 12.sp
                    )
                    // This switch edits constant, the same flag that selects the header icon.
                    Switch(
                        checked = entry.constant,
                        onCheckedChange = remember(onChange, entry) {
                            ComposeActivityWorldBookEntryCardClosure1x1x5x1x1(onChange, entry)
                        }
                    )
                    // onDelete is forwarded unchanged, so a single tap deletes with no
                    // confirmation at this level.
                    TextButton(
                        onClick = onDelete,
                        content = { Text("删除", color = MaterialTheme.colorScheme.error) }
                    )
                }
            } else if (entry.content.isNotBlank()) {
                // The start padding of 33dp equals the default 24dp icon plus the title column's
                // 9dp padding. This aligns the preview with the title. Blank content skips the
                // preview entirely.
                Text(
                    text = entry.content,
                    modifier = Modifier.padding(start = 33.dp, top = 6.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
}
