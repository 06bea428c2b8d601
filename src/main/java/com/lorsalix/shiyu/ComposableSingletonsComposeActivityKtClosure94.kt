package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Save
import androidx.compose.material3.Icon_ww6aTOc
import androidx.compose.material3.Text__4IGK_g
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal object ComposableSingletonsComposeActivityKtClosure94 : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Skip when nothing relevant changed and the composer allows skipping
        if ((changed and 0x51 == 0x10) && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventStart(-2062403026, changed, -1, "com.lorsalix.shiyu.ComposableSingletons${'$'}ComposeActivityKt.lambda-183.<anonymous> (ComposeActivity.kt:3064)")
        }
        Icon_ww6aTOc(imageVector = Icons.Outlined.Save, contentDescription = null, modifier = null, tint = 0L, composer, 48, 12)
        Spacer(SizeKt.width_3ABfNKs(Modifier.Companion, Dp(6f)), composer, 6)
        Text__4IGK_g(text = "保存设置", modifier = null, color = 0L, fontSize = 0L, fontStyle = null, fontWeight = null, fontFamily = null, letterSpacing = 0L, textDecoration = null, textAlign = null, lineHeight = 0L, overflow = 0, softWrap = false, maxLines = 1, minLines = 0, onTextLayout = null, style = null, composer, 6, 3072, 122878)
        if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
