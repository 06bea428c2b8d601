package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.runtime.MutableState

class ComposeActivityAboutPageClosure(
    private val updateVersion: String,
    private val activity: ComposeActivity,
    private val checking: MutableState<Boolean>,
    private val updateUrl: String
) : (LazyListScope) -> Unit {
    override operator fun invoke(columnScope: LazyListScope) {
        columnScope.item { AboutPageItem0() }
        columnScope.item(content = ComposeActivityAboutPageClosure1x1(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x2(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x3(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x4(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x5(activity, checking))
        // The update entry is only listed when a newer version is known
        if (updateVersion.isNotBlank()) {
            columnScope.item(content = ComposeActivityAboutPageClosure1x6(activity, updateVersion, updateUrl))
        }
        columnScope.item(content = ComposeActivityAboutPageClosure1x7(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x8(activity))
        columnScope.item {
            activity.SettingButton(
                Icons.Outlined.AccountCircle,
                "作者 QQ",
                "1234567890 · 点击复制",
                {
                    activity.copyText("作者 QQ", "1234567890")
                }
            )
        }
        columnScope.item(content = ComposeActivityAboutPageClosure1x10(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x11(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x12(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x13(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x14(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x15(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x16(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x17(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x18(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x19(activity))
        columnScope.item(content = ComposeActivityAboutPageClosure1x20(activity))
    }
}
