/*
 * Builds the save button for the provider form. It checks the required fields, normalizes the
 * endpoint, and adds a new provider or replaces the edited one. It then stores the key, activates
 * the provider when needed, and returns to providerBackPage.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Save
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.UUID

internal fun ComposeActivityAddProviderPageClosure1x18(
    activity: ComposeActivity,
    editing: ComposeActivity.ProviderConfig?,
    name: MutableState<String>,
    url: MutableState<String>,
    selectedModel: MutableState<String>,
    providerKey: MutableState<String>
): @Composable LazyItemScope.() -> Unit = {
    Button(
        {
            // The key may be blank only when isLocalProviderEndpoint accepts the URL; name, URL
            // and model are always required.
            if (name.value.isBlank() || url.value.isBlank() ||
                selectedModel.value.isBlank() || (!activity.isLocalProviderEndpoint(url.value) && providerKey.value.isBlank())
            ) {
                activity.toast("请完整填写供应商、地址、模型和所需密钥")
            } else {
                val provider = ComposeActivity.ProviderConfig(
                    editing?.id ?: UUID.randomUUID().toString(),
                    name.value.trim(),
                    // Store the base endpoint without a trailing slash or chat path
                    url.value.trim()
                        .trimEnd('/')
                        .removeSuffix("/chat/completions"),
                    selectedModel.value.trim()
                )
                // A new provider is appended, and an edit swaps in the entry with the matching id.
                activity.saveCustomProviders(if (editing == null) activity.providers() + provider else activity.providers().map { if (it.id == provider.id) provider else it })
                // Any failure to store the key is swallowed, so the provider is still saved and
                // the page still closes.
                runCatching { activity.secure.putNamed("provider_key_${provider.id}", providerKey.value.trim()) }
                // New providers are always activated, and edited ones only if they were already
                // active.
                if (activity.activeProvider()?.id == provider.id || editing == null) activity.activateProvider(provider)
                activity.toast(if (editing == null) "供应商已添加并启用" else "供应商配置已保存")
                // Clearing the editing id before navigating keeps the next visit from opening the
                // old entry.
                activity.editingProviderId = null
                activity.composePage = activity.providerBackPage
            }
        },
        Modifier.fillMaxWidth().height(50.dp)
    ) {
        Icon(Icons.Outlined.Save, null); Spacer(Modifier.width(8.dp))
        Text(if (editing == null) "保存并启用" else "保存修改", softWrap = false, maxLines = 1)
    }
}
