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
import android.webkit.WebView
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.ui.viewinterop.AndroidView
import org.json.JSONArray
import org.json.JSONObject

/** The wardrobe: pick a role and an outfit; the role says what it thinks of it. */
internal class ComposeActivityWorldWardrobePageClosure(private val activity: ComposeActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val roles = activity.cards.toList()
        val cardId = rememberSaveable { mutableStateOf(activity.worldRoles().firstOrNull()?.id.orEmpty()) }
        val feedback = rememberSaveable { mutableStateOf("") }
        val generating = remember { mutableStateOf(false) }
        val card = roles.firstOrNull { it.id == cardId.value } ?: roles.firstOrNull()
        val outfitId = rememberSaveable(card?.id) { mutableStateOf(card?.let { activity.worldOutfit(it) }?.id ?: ComposeActivity.WORLD_OUTFITS.first().id) }
        val outfit = ComposeActivity.WORLD_OUTFITS.firstOrNull { it.id == outfitId.value } ?: ComposeActivity.WORLD_OUTFITS.first()
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                activity.BrandHeader("换装间", card?.let { "${it.name} · ${outfit.name}" } ?: "为角色挑一身衣服") {
                    activity.CircleAction(Icons.Outlined.ArrowBack, "返回") { activity.goBack() }
                }
            }
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                if (card == null) {
                    item(content = { ComposeActivityWorldWardrobePageClosure1x1(activity)(this) })
                    return@LazyColumn
                }
                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(
                            roles.size, ComposeActivityWorldWardrobePageInvokeInlinedItemsDefaultClosure1x2x1x2(ComposeActivityWorldWardrobePageClosure1x2x1x1 as (Any?) -> Any, roles),
                            { ComposeActivityWorldWardrobePageInvokeInlinedItemsDefaultClosure1x2x1x1(roles[it]) }
                        ) {
                            val role = roles[it]
                            FilterChip(
                                selected = role.id == card.id, onClick = ComposeActivityWorldWardrobePageClosure1x2x1x2x1(role, cardId, feedback),
                                label = { ComposeActivityWorldWardrobePageClosure1x2x1x2x2(role)() },
                                leadingIcon = { ComposeActivityWorldWardrobePageClosure1x2x1x2x3(activity, role)() }
                            )
                        }
                    }
                }
                item {
                    LazyVerticalGrid(GridCells.Fixed(2), Modifier.fillMaxWidth().height(330.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        items(ComposeActivity.WORLD_OUTFITS, key = { it.id }) { option ->
                            val selected = option.id == outfit.id
                            Surface(
                                onClick = { outfitId.value = option.id; activity.saveWorldOutfit(card, option); feedback.value = "" }, modifier = Modifier.height(100.dp),
                                shape = RoundedCornerShape(16.dp),
                                color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface
                            ) {
                                Column(Modifier.padding(12.dp)) {
                                    Text(option.name, fontWeight = FontWeight.SemiBold)
                                    Text(option.description, Modifier.padding(top = 4.dp), fontSize = 11.sp, maxLines = 3, overflow = TextOverflow.Ellipsis,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                            }
                        }
                    }
                }
                item { ComposeActivityWorldWardrobePageClosure1x7(activity, generating, outfit, feedback, card)(this) }
                if (feedback.value.isNotBlank()) item {
                    Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.secondaryContainer) {
                        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.Top) {
                            activity.RoleAvatar(card, 32)
                            Text(feedback.value, Modifier.padding(start = 10.dp))
                        }
                    }
                }
            }
        }
    }
}
