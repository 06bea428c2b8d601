package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The forward dialog's list: every chat the moment can be sent to. */
internal class ComposeActivityMomentsHomePageClosure3x3(
    private val activity: ComposeActivity,
    private val post: ComposeActivity.MomentPost,
    private val forwardingPost: MutableState<ComposeActivity.MomentPost?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val targets = activity.chats.filter { it.externalSource.isBlank() }
        if (targets.isEmpty()) {
            Text("还没有可转发的对话", color = MaterialTheme.colorScheme.onSurfaceVariant)
            return
        }
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 380.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            items(
                targets.size, ComposeActivityMomentsHomePageInvokeInlinedItemsDefaultClosure3x3x1x1x2(ComposeActivityMomentsHomePageClosure3x3x1x1x1 as (Any) -> Any, targets),
                ComposeActivityMomentsHomePageInvokeInlinedItemsDefaultClosure3x3x1x1x3(ComposeActivityMomentsHomePageInvokeInlinedItemsDefaultClosure3x3x1x1x1, targets)
            ) {
                val target = targets[it]
                val role = activity.find(target.cardId)
                Surface(
                    onClick = ComposeActivityMomentsHomePageClosure3x3x1x1x2x1(role, activity, post, target, forwardingPost),
                    shape = RoundedCornerShape(13.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    content = { ComposeActivityMomentsHomePageClosure3x3x1x1x2x2(role, activity, target)() }
                )
            }
        }
    }
}
