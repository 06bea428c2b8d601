package com.lorsalix.shiyu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One saved provider: tap to switch to it; edit and delete buttons. */
internal fun ComposeActivityProviderPageClosure1x4x1(
    activity: ComposeActivity,
    provider: ComposeActivity.ProviderConfig,
    allProviders: MutableState<List<ComposeActivity.ProviderConfig>>
): @Composable () -> Unit = {
        val active = activity.activeProvider()?.id == provider.id
        Row(
            Modifier.fillMaxWidth().clickable {
                activity.activateProvider(provider)
                activity.toast("已切换到 ${provider.name}")
            }.padding(start = 14.dp, top = 8.dp, bottom = 8.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                if (active) Icons.Filled.CheckCircle else if (activity.isLocalProviderEndpoint(provider.endpoint)) Icons.Outlined.PhoneAndroid else Icons.Outlined.Cloud,
                null, tint = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
            )
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(provider.name, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(provider.model, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(provider.endpoint, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            IconButton({
                activity.editingProviderId = provider.id
                activity.providerBackPage = Page.PROVIDER
                activity.composePage = Page.ADD_PROVIDER
            }) { Icon(Icons.Outlined.Edit, "编辑供应商") }
            IconButton({
                activity.askDanger("删除供应商", "将删除「${provider.name}」的地址、模型和 Key。", "确认删除") {
                    val next = activity.providers().filterNot { it.id == provider.id }
                    activity.saveCustomProviders(next)
                    runCatching { activity.secure.clear("provider_key_${provider.id}") }
                    if (active) {
                        next.firstOrNull()?.let(activity::activateProvider)
                            ?: activity.prefs.edit().remove("active_provider_id").apply()
                    }
                    allProviders.value = next
                    activity.toast("供应商已删除")
                }
            }) { Icon(Icons.Outlined.Delete, "删除供应商", tint = MaterialTheme.colorScheme.error) }
        }
}
