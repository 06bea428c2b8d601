package com.lorsalix.shiyu

import androidx.compose.material3.Text__4IGK_g
import androidx.compose.runtime.Composer

internal object ComposableSingletonsComposeActivityKtClosure99 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip when nothing relevant changed and the composer allows skipping
        if ((changed and 0xb == 0x2) && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventStart(-1056587844, changed, -1, "com.lorsalix.shiyu.ComposableSingletons${'$'}ComposeActivityKt.lambda-188.<anonymous> (ComposeActivity.kt:3104)")
        }
        Text__4IGK_g(text = "OpenAI", modifier = null, color = 0L, fontSize = 0L, fontStyle = null, fontWeight = null, fontFamily = null, letterSpacing = 0L, textDecoration = null, textAlign = null, lineHeight = 0L, overflow = 0, softWrap = false, maxLines = 1, minLines = 0, onTextLayout = null, style = null, composer, 6, 3456, 118782)
        if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
        }
    }
}
