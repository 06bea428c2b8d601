package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon_ww6aTOc
import androidx.compose.runtime.Composer

internal object ComposableSingletonsComposeActivityKtClosure96 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip when nothing relevant changed and the composer allows skipping
        if ((changed and 0xb == 0x2) && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventStart(1619182333, changed, -1, "com.lorsalix.shiyu.ComposableSingletons${'$'}ComposeActivityKt.lambda-185.<anonymous> (ComposeActivity.kt:3099)")
        }
        Icon_ww6aTOc(imageVector = Icons.Outlined.Edit, contentDescription = "编辑生图供应商", modifier = null, tint = 0L, composer, 48, 12)
        if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
