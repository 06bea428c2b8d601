/*
 * Lazy list item that renders a full-width, 50 dp tall button which asks the activity to open the
 * sponsor web page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivitySupportPageClosure1x2(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Button(
            onClick = {
                activity.openWebLink("https://sponsor.example/page.html", "无法打开赞助页面")
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            content = { Text("打开赞助页面") }
        )
    }
}
