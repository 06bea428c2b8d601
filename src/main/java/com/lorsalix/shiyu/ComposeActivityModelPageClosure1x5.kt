/*
 * Renders a full-width save button. Saving stores the trimmed model name in preferences under
 * "model", copies it into the active provider if there is one, then shows a toast and switches to
 * the API page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.edit

internal class ComposeActivityModelPageClosure1x5(
    private val activity: ComposeActivity,
    private val modelName: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Button(
            onClick = { save() },
            modifier = Modifier.fillMaxWidth().height(50.dp)
        ) { Text("保存") }
    }

    private fun save() {
        val name = modelName.value
        // A blank or whitespace-only name stops here, so nothing is stored and the page stays
        // open.
        if (name.isBlank()) return activity.toast("请输入模型名称")
        activity.prefs.edit { putString("model", modelName.value.trim()) }
        // The active provider keeps the choice too: the API page shows it and choosing the provider again keeps it.
        activity.activeProvider()?.let { active ->
            activity.saveCustomProviders(activity.providers().map { if (it.id == active.id) it.copy(model = name.trim()) else it })
        }
        activity.toast("模型已保存")
        activity.setComposePage(Page.API)
    }
}
