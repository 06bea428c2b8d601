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

/** The chat history beside the music, oldest first. */
internal class ComposeActivityTogetherListenPageClosure5x3x2x2x1x1x2(
    private val shownHistory: List<MainActivity.Msg>,
    private val card: MainActivity.Card?,
    private val activity: ComposeActivity,
    private val historyExpanded: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(
            shownHistory.size, ComposeActivityTogetherListenPageInvokeInlinedItemsDefaultClosure5x3x2x2x1x1x2x2(ComposeActivityTogetherListenPageClosure5x3x2x2x1x1x2x1, shownHistory),
            ComposeActivityTogetherListenPageInvokeInlinedItemsDefaultClosure5x3x2x2x1x1x2x3(ComposeActivityTogetherListenPageInvokeInlinedItemsDefaultClosure5x3x2x2x1x1x2x1, shownHistory)
        ) {
            val message = shownHistory[it]
            val mine = message.role == "user"
            Row(Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start, verticalAlignment = Alignment.Top) {
                if (!mine) activity.RoleAvatar(activity.find(message.speakerCardId) ?: card, 28)
                Surface(
                    Modifier.padding(horizontal = 6.dp).widthIn(max = 260.dp), shape = RoundedCornerShape(16.dp),
                    color = if (mine) Color(0xFFE43D3D).copy(alpha = 0.78f) else Color.White.copy(alpha = 0.14f),
                    content = { ComposeActivityTogetherListenPageClosure5x3x2x2x1x1x2x2x1x1(message, historyExpanded)() }
                )
            }
        }
    }
}
