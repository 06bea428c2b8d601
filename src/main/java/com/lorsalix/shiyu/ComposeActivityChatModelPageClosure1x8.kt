/*
 * Builds a lazy-list item that lists the given model names with the current model marked.
 * Selecting a name saves it to preferences under "model" and copies it into the active provider's
 * entry, if there is one. It then bumps uiRevision and shows a toast.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatModelPageClosure1x8(
    activity: ComposeActivity,
    visibleModels: List<String>
): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        val model = activity.model()
        activity.ModelListCard(
            models = visibleModels,
            model = model,
            onSelect = { name: String ->
                activity.prefs.edit().putString("model", name).apply()
                val active = activity.activeProvider()
                if (active != null) {
                    activity.saveCustomProviders(
                        activity.providers().map {
                            // Only the provider whose id matches the active one is changed, and
                            // the rest are saved back as they were.
                            if (it.id == active.id) it.copy(model = name) else it
                        }
                    )
                }
                activity.uiRevision += 1
                activity.toast("\u5df2\u5207\u6362\u6a21\u578b $name")
            }
        )
}
