/*
 * Builds the settings row that opens the identities page, with a subtitle that names the active
 * identity stored in preferences.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.runtime.Composable

internal class ComposeActivityUserProfilePageClosure1x4(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // A missing, empty or blank stored name becomes null, so the subtitle falls back to the
        // create-and-switch prompt. For example, "" shows the prompt, while "Work" shows
        // "当前：Work".
        val activeIdentityName = activity.prefs.getString("active_identity_name", "")?.ifBlank { null }
        activity.SettingButton(Icons.Outlined.Badge, "身份设定", if (activeIdentityName != null) "当前：$activeIdentityName" else "创建并切换多个用户身份", { activity.composePage = Page.IDENTITIES })
    }
}
