/*
 * Renders the banner item at the top of the role-creation list and picks its title by whether the
 * given draft object holds any entries.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.runtime.Composable

internal class ComposeActivityCreateRolePageClosure3x1(
    private val activity: ComposeActivity,
    private val draft: org.json.JSONObject
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        // draft.length() counts JSON keys, so an empty JSONObject selects the second title, while
        // even one key, blank or not, selects the first; the body text never changes.
        activity.InfoBanner(
                icon = Icons.Outlined.PersonAdd,
                title = if (draft.length() > 0) "\u5df2\u6062\u590d\u672c\u5730\u8349\u7a3f" else "\u521b\u5efa\u5c5e\u4e8e\u4f60\u7684\u89d2\u8272",
                text = "\u8f93\u5165\u5185\u5bb9\u4f1a\u81ea\u52a8\u4fdd\u5b58\u4e3a\u672c\u5730\u8349\u7a3f\uff1b\u521b\u5efa\u6210\u529f\u540e\u8349\u7a3f\u81ea\u52a8\u6e05\u9664\u3002"
        )
    }
}
