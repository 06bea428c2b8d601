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

/** The game room: the role to play with, the three games. */
internal class ComposeActivityWorldGamesPageClosure2(private val activity: ComposeActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        activity.uiRevision
        val mode = rememberSaveable(init = ComposeActivityWorldGamesPageModeClosure2)
        val role = activity.worldGameRole()
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                activity.BrandHeader("游戏房", role?.let { "和 ${it.name} 一起玩" } ?: "五子棋、井字棋和抽鬼牌") {
                    activity.CircleAction(Icons.Outlined.ArrowBack, "返回") { activity.goBack() }
                }
            }
            if (activity.cards.size > 1) Box(Modifier.padding(horizontal = 16.dp)) {
                activity.WorldRoleSelector(setOfNotNull(role?.id)) { ids ->
                    val next = (ids - setOfNotNull(role?.id)).ifEmpty { ids }
                    activity.prefs.edit().putString("world_game_role_id", next.firstOrNull() ?: role?.id.orEmpty()).apply()
                    activity.uiRevision++
                }
            }
            LazyColumn(
                Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp),
                content = ComposeActivityWorldGamesPageClosure(role, mode, activity)
            )
        }
    }
}
