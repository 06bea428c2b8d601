/*
 * Renders a bounded, scrollable card of preset provider buttons as one lazy list item. The class
 * is a composable function object: each invoke builds a rounded surface, walks a fixed list of
 * ProviderConfig presets and emits one full-width button per preset. A click passes the chosen
 * preset to a separate handler object, together with the shared name, URL, model and key states
 * captured at construction. The activity is consulted only to pick each button's icon.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Holds the four mutable states shared with the rest of the add-provider page; because they are
 * MutableState values, a write made through any of them recomposes the composables that read that
 * value.
 */
internal class ComposeActivityAddProviderPageClosure1x3(
    private val nameState: MutableState<String>,
    private val urlState: MutableState<String>,
    private val selectedModelState: MutableState<String>,
    private val providerKeyState: MutableState<String>,
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
            // heightIn caps the card at 310dp, so it grows with its content up to that height and
            // then scrolls; because padding comes after verticalScroll, the 8dp inset lies inside
            // the scrolled content and moves with it.
            Column(
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = 310.dp)
                    .verticalScroll(rememberScrollState())
                    .padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(7.dp)
            ) {
                // Built-in provider presets
                listOf(
                    ComposeActivity.ProviderConfig("", "App 内本地模型", "local://in-app", "qwen2.5-0.5b-instruct-q4_k_m.gguf"),
                    ComposeActivity.ProviderConfig("", "示例中转服务", "https://api.relay.example/v", "gpt-4o-mini"),
                    ComposeActivity.ProviderConfig("", "OpenAI", "https://api.openai.com/v1", "gpt-4o-mini"),
                    ComposeActivity.ProviderConfig("", "DeepSeek", "https://api.deepseek.com/v1", "deepseek-chat"),
                    ComposeActivity.ProviderConfig("", "OpenRouter", "https://openrouter.ai/api/v1", "openai/gpt-4o-mini"),
                    ComposeActivity.ProviderConfig("", "Google Gemini", "https://generativelanguage.googleapis.com/v1beta/openai", "gemini-2.5-flash"),
                    ComposeActivity.ProviderConfig("", "通义千问 DashScope", "https://dashscope.aliyuncs.com/compatible-mode/v1", "qwen-plus"),
                    ComposeActivity.ProviderConfig("", "硅基流动", "https://api.siliconflow.cn/v1", "deepseek-ai/DeepSeek-V3"),
                    ComposeActivity.ProviderConfig("", "Groq", "https://api.groq.com/openai/v1", "llama-3.3-70b-versatile"),
                    ComposeActivity.ProviderConfig("", "Together AI", "https://api.together.xyz/v1", "meta-llama/Llama-3.3-70B-Instruct-Turbo"),
                    ComposeActivity.ProviderConfig("", "Moonshot", "https://api.moonshot.cn/v1", "moonshot-v1-8k"),
                    ComposeActivity.ProviderConfig("", "智谱 BigModel", "https://open.bigmodel.cn/api/paas/v4", "glm-4-flash"),
                    ComposeActivity.ProviderConfig("", "NVIDIA NIM", "https://integrate.api.nvidia.com/v1", "meta/llama-3.1-70b-instruct")
                ).forEach { preset ->
                    OutlinedButton(
                        onClick = remember(nameState, preset, urlState, selectedModelState, providerKeyState) {
                            // remember is keyed on the preset and all four states, so it returns
                            // the same handler object across recompositions and builds a new one
                            // only when one of those keys differs, rather than handing the button
                            // a fresh object on every pass.
                            ComposeActivityAddProviderPageClosure1x3x1x1x1x1x1(preset, nameState, urlState, selectedModelState, providerKeyState)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(42.dp)
                    ) {
                        // The icon is chosen per preset: a phone when the activity's
                        // isLocalProviderEndpoint returns true for the preset's endpoint,
                        // otherwise a cloud; the null content description leaves the icon without
                        // an accessibility label.
                        Icon(if (activity.isLocalProviderEndpoint(preset.endpoint)) Icons.Outlined.PhoneAndroid else Icons.Outlined.Cloud, null, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(7.dp))
                        // weight(1f) gives the name all the row width left over after the 18dp
                        // icon, the 7dp spacer and the chevron; kept to one unwrapped line, a long
                        // name ends in an ellipsis instead of pushing the chevron out or growing
                        // the 42dp button.
                        Text(
                            preset.name,
                            modifier = Modifier.weight(1f),
                            softWrap = false,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Icon(Icons.Outlined.ChevronRight, null)
                    }
                }
            }
        }
    }
}
