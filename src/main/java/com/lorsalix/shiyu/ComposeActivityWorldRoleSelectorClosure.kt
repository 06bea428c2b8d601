package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A row of role chips; the selection is a set of card ids. */
internal class ComposeActivityWorldRoleSelectorClosure(
    private val activity: ComposeActivity,
    private val selected: Set<String>,
    private val onChange: (Set<String>) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val items = activity.cards.toList()
        LazyRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(
                items.size,
                key = ComposeActivityWorldRoleSelectorInvokeInlinedItemsDefaultClosure1x1x2(ComposeActivityWorldRoleSelectorClosure1x1x1 as (Any?) -> Any, items),
                contentType = ComposeActivityWorldRoleSelectorInvokeInlinedItemsDefaultClosure1x1x3(ComposeActivityWorldRoleSelectorInvokeInlinedItemsDefaultClosure1x1x1, items),
                itemContent = { p -> ComposeActivityWorldRoleSelectorInvokeInlinedItemsDefaultClosure1x1x4(items, selected, onChange, activity)(this, p) }
            )
        }
    }
}
