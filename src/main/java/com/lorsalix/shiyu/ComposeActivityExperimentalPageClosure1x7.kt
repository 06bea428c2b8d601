package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Clears the crash records.
internal fun ComposeActivityExperimentalPageClosure1x7(activity: ComposeActivity, crashRecords: ArrayList<CrashProtection.Record>): @Composable LazyItemScope.() -> Unit = {
    OutlinedButton(onClick = {
        CrashProtection.clearRecords(activity)
        crashRecords.clear()
        activity.uiRevision++
    }, modifier = Modifier.fillMaxWidth()) { Text("清除 ${crashRecords.size} 条记录") }
}
