/*
 * Builds the lazy list row content for the model settings page. Each row casts its item to a
 * provider config and picks an icon and a summary. It then renders a settings button whose click
 * handler is built for that provider and the shared models state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

fun ComposeActivityChatModelPageInvokeInlinedItemsDefaultClosure1x4(
    items: List<Any?>,
    activity: ComposeActivity,
    models: MutableState<List<String>>,
): @Composable (LazyItemScope, Int) -> Unit = { scope: LazyItemScope,
        index: Int, ->
            val provider = items[index] as ComposeActivity.ProviderConfig
            val icon = if (activity.activeProvider()?.id == provider.id) {
                Icons.Filled.CheckCircle
            } else if (activity.isLocalProviderEndpoint(provider.endpoint)) {
                Icons.Outlined.PhoneAndroid
            } else {
                Icons.Outlined.Cloud
            }
            val summary = if (activity.activeProvider()?.id == provider.id) {
                "当前使用 · " + provider.model
            } else {
                provider.model
            }
            activity.SettingButton(icon, provider.name, summary, ComposeActivityChatModelPageClosure1x5x1(activity, provider, models))
}
