/*
 * Fills a lazy list with the rows of the about page, one item per row, in the order the calls
 * appear. Most rows are drawn by a per-row closure object that is built with the activity and then
 * called with the item scope; one row is built inline. The checking state goes only to the fifth
 * row, and the update version and link are used only by the update row.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.runtime.MutableState

/**
 * Implements the function type that a lazy list content block expects, so an instance can be
 * passed directly as that block.
 */
class ComposeActivityAboutPageClosure(
    private val updateVersion: String,
    private val activity: ComposeActivity,
    private val checking: MutableState<Boolean>,
    private val updateUrl: String
) : (LazyListScope) -> Unit {
    override operator fun invoke(columnScope: LazyListScope) {
        columnScope.item { AboutPageItem0() }
        columnScope.item { ComposeActivityAboutPageClosure1x1(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x2(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x3(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x4(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x5(activity, checking)(this) }
        // The update entry is only listed when a newer version is known
        if (updateVersion.isNotBlank()) {
            // A version made only of whitespace also counts as blank and hides this row.
            columnScope.item { ComposeActivityAboutPageClosure1x6(activity, updateVersion, updateUrl)(this) }
        }
        columnScope.item { ComposeActivityAboutPageClosure1x7(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x8(activity)(this) }
        columnScope.item {
            // The contact row is built inline, and tapping it hands the label and the number to
            // copyText.
            activity.SettingButton(
                Icons.Outlined.AccountCircle,
                "作者 QQ",
                "1234567890 · 点击复制",
                {
                    activity.copyText("作者 QQ", "1234567890")
                }
            )
        }
        columnScope.item { ComposeActivityAboutPageClosure1x10(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x11(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x12(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x13(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x14(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x15(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x16(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x17(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x18(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x19(activity)(this) }
        columnScope.item { ComposeActivityAboutPageClosure1x20(activity)(this) }
    }
}
