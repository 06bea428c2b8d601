/*
 * Emits the section heading that asks for the raw data to be saved first, as its own lazy-list
 * item.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ComposeActivityDataRescuePageClosure2x4(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
       activity.SectionTitle("先保存原始数据")
    }
}
