/*
 * Draws the test button's content for one server. It shows a 16dp spinner while testingIdState
 * holds this server's id, and otherwise a network-check icon. A spacer and the label follow in
 * both cases. The click handler sets and clears that state, so each change recomposes this content
 * between the two looks.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NetworkCheck
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityMcpToolsPageClosure1x13x1x1x2x2(
    private val server: McpToolClient.Server,
    private val testingIdState: MutableState<String>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Ids are compared, so only the row under test shows progress.
        if (ComposeActivity.getTestingId(testingIdState) == server.id) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
            );
        } else {
            Icon(
                Icons.Outlined.NetworkCheck,
                null,
                Modifier.size(17.dp),
            );
        }
        // The spacer and label are drawn in both branches.
        Spacer(Modifier.width(5.dp));
        Text("测试");
    }
}
