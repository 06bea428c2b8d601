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

/** Old maid with the role: draw from the role's hand; the one left with the ghost loses. */
internal class ComposeActivityGhostCardGameClosure3(private val activity: ComposeActivity, private val role: MainActivity.Card) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val userRaw = rememberSaveable(role.id) { mutableStateOf("") }
        val roleRaw = rememberSaveable(role.id) { mutableStateOf("") }
        val turn = rememberSaveable(role.id) { mutableStateOf("user") }
        val status = rememberSaveable(role.id) { mutableStateOf("") }
        LaunchedEffect(role.id, block = ComposeActivityGhostCardGameClosure(userRaw, roleRaw, activity, role, turn, status))
        val user = activity.ghostDecode(userRaw.value)
        val roleHand = activity.ghostDecode(roleRaw.value)
        val outcome = if (userRaw.value.isBlank() && roleRaw.value.isBlank()) null else activity.ghostOutcome(user, roleHand, role.name)
        LaunchedEffect(turn.value, roleRaw.value, userRaw.value,
            block = ComposeActivityGhostCardGameClosure2(outcome, user, role, roleHand, activity, turn, userRaw, roleRaw, status))
        Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxWidth().padding(14.dp)) {
                Text(status.value, fontWeight = FontWeight.SemiBold)
                Text("${role.name} 的手牌（${roleHand.size}）", Modifier.padding(top = 10.dp), fontSize = 12.sp)
                LazyRow(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp),
                    content = ComposeActivityGhostCardGameClosure3x1x2(roleHand, activity, outcome, turn, role, roleRaw, userRaw, status))
                Text("你的手牌（${user.size}）", Modifier.padding(top = 10.dp), fontSize = 12.sp)
                LazyRow(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp),
                    content = ComposeActivityGhostCardGameClosure3x1x3(user, activity))
                OutlinedButton(onClick = ComposeActivityGhostCardGameClosure3x1x4(activity, role, userRaw, roleRaw, turn, status), modifier = Modifier.padding(top = 10.dp),
                    content = ComposableSingletonsComposeActivityKtClosure363.content)
            }
        }
    }
}
