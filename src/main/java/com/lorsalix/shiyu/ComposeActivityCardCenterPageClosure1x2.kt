/*
 * Builds one lazy-list item that holds the card center's two actions, stacked in a full-width
 * column with 8dp gaps: an import-from-.zip button and an export button. The import click goes to
 * a separate handler object built around the document launcher. The export click is handled inline
 * against the card list and the activity's toast.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityCardCenterPageClosure1x2(
    private val launcher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val availableCards: List<MainActivity.Card>,
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The launcher is passed to the click handler rather than invoked here, so nothing is
            // launched until the button is tapped.
            Button(
                onClick = ComposeActivityCardCenterPageClosure1x2x1x1(launcher),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
            ) { Text("从本地导入.zip") }
            OutlinedButton(
                onClick = {
                    if (availableCards.isEmpty()) activity.toast("暂无可导出的角色卡")
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
            ) { Text("导出 SZAR 存档") }
        }
    }
}
