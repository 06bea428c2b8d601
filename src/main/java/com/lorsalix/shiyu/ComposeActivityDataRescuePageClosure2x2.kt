/*
 * Renders one lazy-list item of the data rescue page: a rounded, error-coloured card with a
 * heading and a one-line summary of why loading failed, taken from the activity's
 * dataLoadFailureDetails. The class implements the composable item-lambda type, so a LazyColumn
 * item can take an instance directly; the scope argument is not used.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ComposeActivityDataRescuePageClosure2x2(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
        // errorContainer is the card background, so onErrorContainer, which both texts use, keeps
        // its matching contrast.
        androidx.compose.material3.Surface(
            shape = RoundedCornerShape(8.dp),
            color = androidx.compose.material3.MaterialTheme.colorScheme.errorContainer
        ) {
            // If the failure details are empty, lineSequence yields one empty line and ifBlank
            // swaps in the generic unparseable-data message; a multi-line trace shows only its
            // first line.
            Column(
                modifier = Modifier.fillMaxWidth().padding(14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("检测到的问题", color = androidx.compose.material3.MaterialTheme.colorScheme.onErrorContainer, fontWeight = FontWeight.SemiBold)
                // Only the first line of the failure details is shown, capped at 600 characters
                Text(
                    activity.dataLoadFailureDetails().lineSequence().firstOrNull().orEmpty().ifBlank { "本地数据库或状态文件无法解析" }.take(600),
                    modifier = Modifier.padding(top = 6.dp),
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onErrorContainer,
                    fontSize = 12.sp,
                    lineHeight = 18.sp
                )
            }
        }
    }
}
