/*
 * Shows the raw text of the activity's last API error in a read-only outlined field, using a small
 * monospace style.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 只读呈现 API 原始返回文本，使用等宽字体。 */
internal class ComposeActivityApiErrorPageClosure1x4(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope): Unit {
        // The raw text comes from the same lastApiError that feeds the friendly banner.
        val rawError = MainActivity.apiRawErrorText(activity.lastApiError)
        // Height is clamped to 112–300 dp, and the text is limited to 4–13 lines at a 16 sp line
        // height. Longer payloads scroll inside the field.
        val modifier = Modifier.fillMaxWidth().heightIn(112.dp, 300.dp)
        // 只读字段，变更回调不做处理
        OutlinedTextField(value = rawError, onValueChange = {}, modifier = modifier, readOnly = true, textStyle = LocalTextStyle.current.copy(fontSize = 11.sp, fontFamily = FontFamily.Monospace, lineHeight = 16.sp), maxLines = 13, minLines = 4, shape = RoundedCornerShape(12.dp))
    }

}
