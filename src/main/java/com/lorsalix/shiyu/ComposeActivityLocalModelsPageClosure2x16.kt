/*
 * Renders the model list's section heading with the count of specs passed in; for example, a
 * three-item list gives "可用模型 3 个".
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityLocalModelsPageClosure2x16(
    private val activity: ComposeActivity,
    private val localModels: List<LocalModelRepository.ModelSpec>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.SectionTitle("可用模型 " + this.localModels.size + " 个")
    }
}
