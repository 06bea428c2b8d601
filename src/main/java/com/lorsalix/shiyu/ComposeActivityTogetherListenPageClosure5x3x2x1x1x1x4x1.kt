/*
 * A composable closure that renders a stored string as one small white Text, so it can be passed
 * wherever a `@Composable () -> Unit` is expected.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shows the latest message, cut to 160 characters and at most 3 lines.
internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x4x1(
    private val latest: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            // take(160) returns the whole string when it is shorter, so a 40-character message
            // shows unchanged.
            val s = latest.take(160)
            // This is 13 dp of horizontal padding and 9 dp of vertical padding.
            val modifier = Modifier.padding(13.dp, 9.dp)
            val textUnit = 12.sp
            // Text past the third line ends in an ellipsis, even within 160 characters.
            Text(s, modifier, Color.White, textUnit, lineHeight = 17.sp, overflow = TextOverflow.Ellipsis, maxLines = 3)
    }
}
