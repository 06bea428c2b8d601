package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

// The last request: when, what the provider reported, the local estimate and how much history it carried
internal fun ComposeActivityChatContextPageClosure1x6x1(
    lastActual: Long,
    activity: ComposeActivity,
    chat: MainActivity.Chat,
    snapshot: JSONObject,
    estimated: Long,
): @Composable () -> Unit = { 
        Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            activity.RoleInfoLine("时间", if (chat.lastContextAt > 0) activity.formatTaskTime(chat.lastContextAt) else "")
            activity.RoleInfoLine("模型", snapshot.optString("model"))
            activity.RoleInfoLine("实际输入", if (lastActual > 0) "$lastActual tokens" else "供应商未返回 usage")
            val completion = snapshot.optLong("completionTokens")
            activity.RoleInfoLine("实际输出", if (completion > 0) "$completion tokens" else "供应商未返回 usage")
            activity.RoleInfoLine("本地估算", "约 $estimated tokens")
            activity.RoleInfoLine("消息条数", snapshot.optInt("messages").toString())
        }
}
