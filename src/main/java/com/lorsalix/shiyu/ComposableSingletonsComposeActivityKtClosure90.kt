package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsComposeActivityKtClosure90 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text("移除图片", softWrap = false, maxLines = 1)
    }
}
