/*
 * Renders one lazy-list item as a surface-coloured card with 14 dp rounded corners. The class is
 * itself a composable lambda taking LazyItemScope, so it can be passed wherever an item body is
 * expected. It ignores the scope and forwards every captured value unchanged to
 * ComposeActivityWeixinLinkPageClosure5x3x1, which supplies the card content. The shared
 * MutableState holders let that content read and write selection, verification code, revision and
 * busy state that the caller owns.
 */
package com.lorsalix.shiyu

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class ComposeActivityWeixinLinkPageClosure5x3(
    private val activity: ComposeActivity,
    private val selectedChats: List<MainActivity.Chat>,
    private val qrBitmap: Bitmap?,
    private val statusText: String,
    private val status: String,
    private val selectedCardId: MutableState<String>,
    private val historyCardId: MutableState<String>,
    private val selectedChatId: MutableState<String>,
    private val verifyCode: MutableState<String>,
    private val localRevision: MutableIntState,
    private val busy: MutableState<Boolean>,
    private val qrUrl: String,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
            content = ComposeActivityWeixinLinkPageClosure5x3x1(activity, selectedChats, qrBitmap, statusText, status, selectedCardId, historyCardId, selectedChatId, verifyCode, localRevision, busy, qrUrl),
        )
    }
}
