package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.unit.dp
import org.json.JSONObject

internal class ComposeActivityChatContextPageClosure(
    private val snapshot: JSONObject?,
    private val sources: List<Pair<String, Int>>,
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val lastActual: Long,
    private val estimated: Long,
) : Function1<LazyListScope, Unit> {
  override operator fun invoke(scope: LazyListScope) {
    scope.item(content = ComposeActivityChatContextPageClosure1x1(activity))
    scope.item(content = ComposeActivityChatContextPageClosure1x2(activity))
    scope.item(content = ComposeActivityChatContextPageClosure1x3(activity, chat))
    scope.item(content = ComposeActivityChatContextPageClosure1x4(activity))
    if (snapshot == null) {
      scope.item(content = ComposeActivityChatContextPageClosure1x5(activity))
    } else {
      scope.item {
        Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface, content = ComposeActivityChatContextPageClosure1x6x1(lastActual, activity, chat, snapshot, estimated))
      }
      scope.item {
        activity.SectionTitle("\u8f93\u5165\u6765\u6e90\u4f30\u7b97")
      }
      if (sources.isEmpty()) {
        scope.item {
          activity.InfoBanner(Icons.Outlined.Info, "\u6ca1\u6709\u6765\u6e90\u7edf\u8ba1", "\u5f53\u524d\u8bb0\u5f55\u672a\u5305\u542b\u8f93\u5165\u6765\u6e90\u660e\u7ec6")
        }
      } else {
        scope.items(sources, key = { it.first }) { item ->
          val max = Math.ceil(item.second.toDouble() / 2.2).toLong()
          Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surface, content = ComposeActivityChatContextPageClosure1x10x1(item, max))
        }
      }
    }
  }
}
