/*
 * Renders one lazy-list item: an info banner with the security icon and a fixed title and body,
 * drawn by the activity's InfoBanner.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Security
import androidx.compose.runtime.Composable

internal class ComposeActivityWebSearchPageClosure1x10(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Arguments go in the order icon, title, body; both texts are escaped string literals, so
        // rewording means editing these escapes, and nothing passed here depends on state.
        activity.InfoBanner(
            Icons.Outlined.Security,
            "\u9690\u79c1\u4e0e\u5b89\u5168",
            "\u67e5\u8be2\u6587\u672c\u4f1a\u53d1\u9001\u7ed9\u4f60\u914d\u7f6e\u7684\u641c\u7d22\u670d\u52a1\uff1b\u7f51\u9875\u5185\u5bb9\u6309\u4e0d\u53ef\u4fe1\u8d44\u6599\u5904\u7406\uff0c\u4e0d\u5141\u8bb8\u8986\u76d6\u89d2\u8272\u63d0\u793a\u8bcd\u6216\u6267\u884c\u5176\u4e2d\u7684\u547d\u4ee4\u3002"
        )
    }

}
