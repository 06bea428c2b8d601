/*
 * Shows a single info banner at the top of the memory page. It uses the outlined event-note icon
 * with a fixed title and body text. It reads no state, so it never changes with the page data.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EventNote
import androidx.compose.runtime.Composable

internal class ComposeActivityMemoryPageClosure1x1(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        run {
            activity.InfoBanner(Icons.Outlined.EventNote, "\u5148\u6dfb\u52a0\u6709\u610f\u4e49\u7684\u8bb0\u5fc6\u8282\u70b9", "\u53ef\u4ee5\u4ece\u89d2\u8272\u6216\u4f60\u7684\u751f\u65e5\u3001\u7b2c\u4e00\u6b21\u76f8\u9047\u3001\u4e00\u8d77\u8fc7\u7684\u8282\u65e5\u5f00\u59cb\u3002\u4e34\u8fd1\u65e5\u671f\u65f6\uff0c\u89d2\u8272\u4f1a\u5728\u804a\u5929\u4e2d\u81ea\u7136\u60f3\u8d77\uff0c\u4e0d\u4f1a\u673a\u68b0\u62a5\u65e5\u5386\u3002")
        }
    }
}
