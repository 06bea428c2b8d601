package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon_ww6aTOc
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer

internal object ComposableSingletonsComposeActivityKtClosure97 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip when nothing relevant changed and the composer allows skipping
        if ((changed and 0xb == 0x2) && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventStart(-822694938, changed, -1, "com.lorsalix.shiyu.ComposableSingletons${'$'}ComposeActivityKt.lambda-186.<anonymous> (ComposeActivity.kt:3099)")
        }
        Icon_ww6aTOc(imageVector = Icons.Outlined.Delete, contentDescription = "删除生图供应商", modifier = null, tint = MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).getError_0d7_KjU(), composer, 48, 4)
        if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
