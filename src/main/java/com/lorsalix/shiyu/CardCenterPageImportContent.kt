/*
 * Renders the import panel body: a single-line URL field bound to the shared card-URL state, with
 * a full-width button below it. Both MutableState objects come from the caller, so reading their
 * values here recomposes the panel when either changes. The click handler and the button label
 * receive those same state objects.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// 导入区域内容：URL 输入框 + 触发按钮。
internal class CardCenterPageImportContent(
    private val cardUrlDelegate: MutableState<String>,
    private val importingUrlDelegate: MutableState<Boolean>,
    private val activity: ComposeActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val modifier = Modifier.fillMaxWidth().padding(14.dp)
        val cardUrlDelegate = cardUrlDelegate
        val importingUrlDelegate = importingUrlDelegate
        val activity = activity
        Column(modifier = modifier) {
            val scope: ColumnScope = this
            // Reading the value here is what ties the field's recomposition to the URL state.
            val cardUrl = cardUrlDelegate.value
            // 只在状态对象变化时重建输入回调
            val onCardUrlChanged = remember(cardUrlDelegate) {
                // Because it is keyed on the state object, the callback keeps one identity across
                // recompositions until a different MutableState is passed in.
                ComposeActivityCardCenterPageClosure1x4x1x1x1x1(cardUrlDelegate)
            }
            OutlinedTextField(
                value = cardUrl,
                onValueChange = onCardUrlChanged,
                modifier = Modifier.fillMaxWidth(),
                label = { androidx.compose.material3.Text("角色卡链接") },
                placeholder = { androidx.compose.material3.Text("PNG 或 JSON 角色卡的 http(s) 链接") },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )
            // The button accepts taps only while the importing flag holds false.
            val enabled = !importingUrlDelegate.value
            val buttonModifier = Modifier.fillMaxWidth()
                .padding(top = 10.dp)
                .height(46.dp)
            // Unlike the text callback, the click object is rebuilt on every recomposition, and it
            // also receives the column scope captured above.
            Button(
                onClick = ComposeActivityCardCenterPageClosure1x4x1x1x2(activity, cardUrlDelegate, importingUrlDelegate, scope),
                modifier = buttonModifier,
                enabled = enabled,
                content = { ComposeActivityCardCenterPageClosure1x4x1x1x3(importingUrlDelegate)(this) },
            )
        }
    }
}
