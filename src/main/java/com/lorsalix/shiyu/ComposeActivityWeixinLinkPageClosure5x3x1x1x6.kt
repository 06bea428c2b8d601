/*
 * Fills the content row of a button. It shows a small spinner while busy and a QR-code icon
 * otherwise, then a spacer. The label asks to generate a connection QR code while qrUrl is blank
 * and to refresh it once a URL exists.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.QrCode2
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityWeixinLinkPageClosure5x3x1x1x6(
    private val qrUrl: String,
    private val busy: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Reading busy.value inside invoke ties this content to that state, so the spinner and the
        // icon swap whenever busy changes.
        if (busy.value) {
            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            Icon(Icons.Outlined.QrCode2, null)
        }
        Spacer(Modifier.width(7.dp))
        // qrUrl is a plain String captured at construction, so the label changes only when a new
        // instance is built with another URL.
        Text(if (qrUrl.isBlank()) "生成连接二维码" else "刷新二维码")
    }

}
