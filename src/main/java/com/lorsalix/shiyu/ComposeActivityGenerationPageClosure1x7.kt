/*
 * Draws one rounded card for a lazy list, with a switch for automatic retry after generation
 * errors and, while that switch is on, a slider for the maximum retry count. The component reads
 * and writes only the two state holders it is given. Changing either value recomposes the card,
 * and the retry controls appear or disappear to match the switch. Nothing is written to
 * preferences here.
 */
package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Works as a composable lambda that takes a LazyItemScope, so an instance can be passed directly
 * as lazy list item content. The scope parameter is not used.
 */
internal class ComposeActivityGenerationPageClosure1x7(
    private val activity: ComposeActivity,
    private val autoRetry: MutableState<Boolean>,
    private val retryCount: MutableFloatState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The switch shows the current autoRetry value and stores the toggled value back
                // into it, and that triggers the AnimatedVisibility below.
                activity.ChatSettingSwitch(
                    "生成错误自动重试",
                    "网络、限流、超时或服务端异常时自动再次请求",
                    autoRetry.value
                ) { enabled ->
                    autoRetry.value = enabled
                }

                // The retry controls are shown only while autoRetry is true. Hiding them does not
                // reset retryCount.
                AnimatedVisibility(visible = autoRetry.value) {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // The count is truncated for display, so a value of 3.0 shows as "3".
                        Text(
                            text = "最多重试 ${retryCount.floatValue.toInt()} 次",
                            modifier = Modifier.padding(top = 8.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 13.sp
                        )
                        // A range of 1 to 5 with 3 steps gives five stops (1, 2, 3, 4 and 5), so
                        // the slider stays on whole numbers.
                        Slider(
                            value = retryCount.floatValue,
                            onValueChange = { retryCount.floatValue = it },
                            valueRange = 1f..5f,
                            steps = 3
                        )
                        Text(
                            text = "认证、参数配置错误和手动停止不会重试。",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 11.sp
                        )
                    }
                }
            }
        }
    }
}
