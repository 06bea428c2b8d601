/*
 * Lays out a scrollable column with a hint line and two outlined text fields that edit the
 * positive and negative prompt strings. The strings live in the two MutableState objects passed
 * in. Each edit writes the length-capped text back into its state, so the caller reads the current
 * values from those same states.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityChatPageClosure15(
    private val imageGenPositive: MutableState<String>,
    private val imageGenNegative: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // rememberScrollState keeps the scroll position across recompositions, and spacedBy puts
        // 10dp between each child.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                "输入画面描述，图片生成后会直接出现在当前对话中。",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
            OutlinedTextField(
                value = imageGenPositive.value,
                onValueChange = { it: String -> imageGenPositive.value = it.take(1200) },
                modifier = Modifier.fillMaxWidth().heightIn(min = 96.dp),
                label = { Text("画面描述") },
                placeholder = { Text("例如：雨后黄昏的街角，暖色灯光") },
                maxLines = 6,
                minLines = 3,
                shape = RoundedCornerShape(13.dp)
            )
            OutlinedTextField(
                value = imageGenNegative.value,
                onValueChange = { it: String -> imageGenNegative.value = it.take(500) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("不想出现的内容（可选）") },
                placeholder = { Text("例如：模糊、文字、水印") },
                singleLine = true,
                shape = RoundedCornerShape(13.dp)
            )
        }
    }
}
