/*
 * Fills a lazy grid with chat tool entries, one cell per tool. Most cells are built by
 * constructing a separate closure object with the state it needs and invoking it with the cell's
 * scope. The location, transfer and music cells instead call activity.ChatToolAction with an icon,
 * a label and a remembered click handler. Every entry receives showTools, and the inline handlers
 * clear it before setting their own flag. The final cell is added only when the card's id is among
 * the role ids returned by momentRoleIds.
 */
package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** 聊天工具栏入口 */
internal class ComposeActivityChatPageClosure11x1x1(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val imagePicker: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, android.net.Uri?>,
    private val showTools: MutableState<Boolean>,
    private val camera: androidx.activity.compose.ManagedActivityResultLauncher<android.net.Uri, Boolean>,
    private val pendingCameraPath: MutableState<String>,
    private val audioPermission: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    private val text: MutableState<String>,
    private val voiceInput: androidx.activity.compose.ManagedActivityResultLauncher<android.content.Intent, androidx.activity.result.ActivityResult>,
    private val showStickers: MutableState<Boolean>,
    private val showRedPacket: MutableState<Boolean>,
    private val showGift: MutableState<Boolean>,
    private val showLocation: MutableState<Boolean>,
    private val showTransfer: MutableState<Boolean>,
    private val showMusic: MutableState<Boolean>,
    private val showVoiceCall: MutableState<Boolean>,
    private val showImageGen: MutableState<Boolean>,
    private val showShareChat: MutableState<Boolean>,
    private val chat: MainActivity.Chat,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: androidx.compose.runtime.MutableIntState,
    private val webSearchNext: MutableState<Boolean>
) : (androidx.compose.foundation.lazy.grid.LazyGridScope) -> Unit {
    // Each scope.item call appends one cell, so the grid shows the tools in the order of these
    // calls, and moving a block moves that tool.
    override fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridScope) {
        scope.item {
            // A new closure object is created each time this cell's content runs and is invoked at
            // once with the item scope (this), so the cell shows whatever that invocation emits.
            ComposeActivityChatPageClosure11x1x1x1(
                activity,
                imagePicker,
                showTools
            )(this)
        }
        scope.item {
            // This entry gets camera together with pendingCameraPath, and it is the only entry
            // given that path state.
            ComposeActivityChatPageClosure11x1x1x2(
                activity,
                showTools,
                camera,
                pendingCameraPath
            )(this)
        }
        scope.item {
            // This entry gets both the audioPermission and voiceInput launchers plus text, and it
            // is the only entry given the message text state.
            ComposeActivityChatPageClosure11x1x1x3(
                activity,
                showTools,
                audioPermission,
                text,
                voiceInput
            )(this)
        }
        scope.item {
            ComposeActivityChatPageClosure11x1x1x4(
                activity,
                showTools,
                showStickers
            )(this)
        }
        scope.item {
            ComposeActivityChatPageClosure11x1x1x5(
                activity,
                showTools,
                showRedPacket
            )(this)
        }
        scope.item {
            ComposeActivityChatPageClosure11x1x1x6(
                activity,
                showTools,
                showGift
            )(this)
        }
        scope.item {
            // remember has no keys, so the handler built on this cell's first composition is
            // reused on later recompositions and keeps the showTools and showLocation it was built
            // with.
            activity.ChatToolAction(
                Icons.Outlined.LocationOn,
                "\u5b9a\u4f4d",
                (remember { ComposeActivityChatPageClosure11x1x1x7x1x1(showTools, showLocation) })
            )
        }
        scope.item {
            activity.ChatToolAction(
                Icons.Outlined.Payments,
                "\u8f6c\u8d26",
                (remember {
                    {
                        // showTools is cleared before showTransfer is set, and both are snapshot
                        // state writes, so the next recomposition sees both changes.
                        showTools.value = false
                        showTransfer.value = true
                    }
                })
            )
        }
        scope.item {
            activity.ChatToolAction(
                Icons.Outlined.MusicNote,
                "\u97f3\u4e50",
                (remember {
                    {
                        // This follows the same pattern as the transfer entry, with showMusic as
                        // the flag being set.
                        showTools.value = false
                        showMusic.value = true
                    }
                })
            )
        }
        scope.item {
            // Besides showTools, this entry receives only card.
            ComposeActivityChatPageClosure11x1x1x10(
                activity,
                card,
                showTools
            )(this)
        }
        scope.item {
            ComposeActivityChatPageClosure11x1x1x11(
                activity,
                showTools,
                showVoiceCall
            )(this)
        }
        scope.item {
            ComposeActivityChatPageClosure11x1x1x12(
                activity,
                showTools,
                showImageGen
            )(this)
        }
        scope.item {
            // The x13, x14 and x15 entries receive only activity and showTools, with no flag of
            // their own.
            ComposeActivityChatPageClosure11x1x1x13(
                activity,
                showTools
            )(this)
        }
        scope.item {
            ComposeActivityChatPageClosure11x1x1x14(
                activity,
                showTools
            )(this)
        }
        scope.item {
            ComposeActivityChatPageClosure11x1x1x15(
                activity,
                showTools
            )(this)
        }
        scope.item {
            ComposeActivityChatPageClosure11x1x1x16(
                activity,
                showTools,
                showShareChat
            )(this)
        }
        scope.item {
            // Besides card and showTools, this entry gets chat, replySuggestions,
            // followStreamingAtBottom and the int state smoothScrollRequest, more state than any
            // other entry.
            ComposeActivityChatPageClosure11x1x1x17(
                activity,
                card,
                showTools,
                chat,
                replySuggestions,
                followStreamingAtBottom,
                smoothScrollRequest
            )(this)
        }
        scope.item {
            // webSearchNext is passed as a MutableState, so any write by this entry is seen by
            // every other reader of that state.
            ComposeActivityChatPageClosure11x1x1x18(
                activity,
                showTools,
                webSearchNext
            )(this)
        }
        // momentRoleIds is called with the fixed key "moments_post_roles" each time invoke runs.
        // When card.id is not in the result, no cell is added and the grid has one fewer item.
        if (activity.momentRoleIds("moments_post_roles").contains(card.id)) scope.item {
            ComposeActivityChatPageClosure11x1x1x19(
                activity,
                showTools
            )(this)
        }
    }
}
