package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Memory
import androidx.compose.runtime.MutableState

// Providers (tap to use one), then the models the active provider offers (tap to use one).
internal class ComposeActivityChatModelPageClosure(
    private val activity: ComposeActivity,
    private val providers: List<ComposeActivity.ProviderConfig>,
    private val models: MutableState<List<String>>,
    private val loading: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            activity.InfoBanner(Icons.Outlined.Memory, "对话使用的模型", "选择供应商和模型后，所有对话都会使用它们发送消息。")
        }
        scope.item { activity.SectionTitle("模型供应商") }
        if (providers.isEmpty()) {
            scope.item(content = ComposeActivityChatModelPageClosure1x3(activity))
        } else {
            scope.items(
                count = providers.size,
                key = ComposeActivityChatModelPageInvokeInlinedItemsDefaultClosure1x2({ ComposeActivityChatModelPageClosure1x4(it as ComposeActivity.ProviderConfig) }, providers),
                contentType = ComposeActivityChatModelPageInvokeInlinedItemsDefaultClosure1x3(ComposeActivityChatModelPageInvokeInlinedItemsDefaultClosure1x1, providers),
                itemContent = ComposeActivityChatModelPageInvokeInlinedItemsDefaultClosure1x4(providers, activity, models)
            )
        }
        scope.item(content = ComposeActivityChatModelPageClosure1x6(activity))
        scope.item(content = ComposeActivityChatModelPageClosure1x7(loading, activity, models))
        val visibleModels = models.value.ifEmpty { listOf(activity.model()).filter { it.isNotBlank() } }
        if (visibleModels.isNotEmpty()) {
            scope.item(content = ComposeActivityChatModelPageClosure1x8(activity, visibleModels))
        } else if (activity.baseEndpoint().startsWith("local://")) {
            scope.item(content = ComposeActivityChatModelPageClosure1x9(activity))
        }
    }
}
