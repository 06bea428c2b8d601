/*
 * Renders the masked Bearer token input for the MCP server form. The token goes into shared state
 * that the add button reads later. The label switches between required and optional by comparing
 * the typed endpoint with a stored required endpoint.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

internal class ComposeActivityMcpToolsPageClosure1x18(
    private val tokenState: MutableState<String>,
    private val githubRequiredEndpointState: MutableState<String>,
    private val endpointState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        val token = tokenState.value
        // Remembered without a key, so a single handler instance survives recompositions and keeps
        // writing to the tokenState captured on first composition.
        val onValueChange = remember {
            { value: String -> tokenState.value = value }
        }
        // Both states are read inside the label lambda, so editing the endpoint recomposes the
        // label. For example, a required endpoint E and a typed " E " trim to E and show 必填, while
        // a blank required endpoint always gives 可选.
        OutlinedTextField(
            value = token,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            label = {
                // The token is mandatory only for the endpoint that requires it.
                val githubRequired = githubRequiredEndpointState.value.isNotBlank() &&
                    endpointState.value.trim() == githubRequiredEndpointState.value
                val label = if (githubRequired) "Bearer Token（必填）" else "Bearer Token（可选）"
                Text(label)
            },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
            shape = RoundedCornerShape(13.dp)
        )
    }

}
