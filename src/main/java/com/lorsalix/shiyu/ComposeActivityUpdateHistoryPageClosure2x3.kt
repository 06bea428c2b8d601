package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One version record: name, date, whether it is installed or newer, and its notes. */
internal class ComposeActivityUpdateHistoryPageClosure2x3(
    private val release: ReleaseHistory.Entry,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.padding(14.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("版本 " + release.versionName, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                    val tag = when {
                        release.isNewer -> "可更新"
                        release.versionCode == BuildConfig.VERSION_CODE -> "当前版本"
                        else -> release.date
                    }
                    Text(tag, color = if (release.isNewer) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                }
                release.notes.forEach { Text("· $it", Modifier.padding(top = 4.dp), fontSize = 13.sp, lineHeight = 19.sp) }
            }
        }
    }
}
