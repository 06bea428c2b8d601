/*
 * Renders one lazy-list item as a surface with 14 dp rounded corners in the theme's surface
 * colour. Its body is a ComposeActivityQqBotPageClosure2x4x1 built from all eleven values this
 * class holds, passed in the same order as the constructor receives them. The editor states, the
 * chat list, the account list and the revision counter are only passed through here. None of them
 * is read or written in this class.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import java.util.ArrayList

internal class ComposeActivityQqBotPageClosure2x4(
    private val activity: ComposeActivity,
    private val botName: MutableState<String>,
    private val appId: MutableState<String>,
    private val enabled: MutableState<Boolean>,
    private val appSecret: MutableState<String>,
    private val selectedCardId: MutableState<String>,
    private val selectedChatId: MutableState<String>,
    private val selectedChats: List<MainActivity.Chat>,
    private val editingId: MutableState<String>,
    private val accounts: ArrayList<QqBotClient.Account>,
    private val localRevision: MutableIntState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The LazyItemScope argument is unused. The Surface supplies only shape and colour, and
        // all of the item's content comes from the inner closure.
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
            content = ComposeActivityQqBotPageClosure2x4x1(
                activity,
                botName,
                appId,
                enabled,
                appSecret,
                selectedCardId,
                selectedChatId,
                selectedChats,
                editingId,
                accounts,
                localRevision
            )
        )
    }

}
