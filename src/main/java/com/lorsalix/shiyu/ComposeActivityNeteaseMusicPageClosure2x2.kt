package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityNeteaseMusicPageClosure2x2(
    private val role: MainActivity.Card?,
    private val roleMenu: MutableState<Boolean>,
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Role picker: a button that opens a menu listing every card
        role?.let { role ->
            Box(Modifier.fillMaxWidth().padding(top = 8.dp)) {
                OutlinedButton(
                    onClick = remember { ComposeActivityNeteaseMusicPageClosure2x2x1x1x1(roleMenu) },
                    Modifier.fillMaxWidth().height(42.dp),
                    content = NeteaseMusicPageRoleButtonLabel(role),
                )
                DropdownMenu(roleMenu.value, remember { ComposeActivityNeteaseMusicPageClosure2x2x1x3x1(roleMenu) }) {
                    for (card in activity.cards) {
                        DropdownMenuItem(
                            text = ComposeActivityNeteaseMusicPageClosure2x2x1x4x1x1(card),
                            onClick = ComposeActivityNeteaseMusicPageClosure2x2x1x4x1x2(activity, card, roleMenu),
                        )
                    }
                }
            }
        }
    }
}
