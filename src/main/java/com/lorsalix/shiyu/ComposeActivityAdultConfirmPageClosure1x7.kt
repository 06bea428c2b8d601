/*
 * Renders the exit text button of the adult confirmation page, which finishes the hosting
 * activity.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** 成年确认页的退出按钮，点击直接结束 Activity。 */
internal class ComposeActivityAdultConfirmPageClosure1x7(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope): Unit {
        // Finishing here writes nothing to preferences.
        TextButton(onClick = { activity.finish() }, content = { Text("退出") })
    }

}
