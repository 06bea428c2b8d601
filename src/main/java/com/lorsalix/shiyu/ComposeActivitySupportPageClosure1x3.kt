/*
 * Lazy list item with an outlined button for contacting the author: it hands a contact number to
 * activity.copyText and then tries to open a chat through a custom URI scheme.
 */
package com.lorsalix.shiyu

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivitySupportPageClosure1x3(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        OutlinedButton(
            onClick = {
                activity.copyText("作者 QQ", "123456789")
                runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"))) }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            content = { Text("联系作者 QQ") }
        )
    }
}
