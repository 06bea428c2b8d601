/*
 * Renders the chat message list as a LazyColumn filling the page content area, taking the
 * surrounding scaffold's padding as its argument. The constructor captures the activity, the list
 * state, the visible messages and many shared MutableState holders. invoke passes these unchanged
 * into the per-item content closure, so writes from any bubble (menu target, previews,
 * suggestions, scroll requests, input text) land in the same holders the rest of the page reads.
 * Item keys and content types come from two more closures built over the same message list. Bubble
 * spacing is read from preferences on every composition.
 */
package com.lorsalix.shiyu

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp

// 聊天主体的 LazyColumn（消息列表本体）。
internal class ComposeActivityChatPageClosure9x3(
    private val glassInput: Boolean,
    private val activity: ComposeActivity,
    private val listState: LazyListState,
    private val visibleMessages: List<MainActivity.Msg>,
    private val suggestionPosition: String,
    private val suggestionAnchorId: String?,
    private val card: MainActivity.Card,
    private val chat: MainActivity.Chat,
    private val bubbleActionMode: String,
    private val actionAnchorId: String,
    private val menuMessageState: MutableState<MainActivity.Msg?>,
    private val clipboard: ClipboardManager,
    private val stickerPreviewState: MutableState<String>,
    private val imagePreviewState: MutableState<String>,
    private val editImagePromptState: MutableState<MainActivity.Msg?>,
    private val replySuggestionsState: MutableState<List<String>>,
    private val followStreamingAtBottomState: MutableState<Boolean>,
    private val smoothScrollRequestState: MutableIntState,
    private val voiceCallAudioPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val showImageGenState: MutableState<Boolean>,
    private val suggestionsLoadingState: MutableState<Boolean>,
    private val textState: MutableState<String>
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
            // With glassInput, only the top inset pads the list itself and the bottom inset moves
            // into contentPadding. Messages can then scroll behind the input bar while the last
            // one can still scroll clear of it. Example: an 80dp bottom inset gives 108dp of
            // bottom content padding. Without glassInput, the whole inset is outer padding and the
            // content keeps a fixed 28dp bottom.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        if (glassInput)
                            Modifier.padding(
                                start = 0.dp,
                                top = paddingValues.calculateTopPadding(),
                                end = 0.dp,
                                bottom = 0.dp
                            )
                        else Modifier.padding(paddingValues)
                    ),
                state = listState,
                contentPadding = PaddingValues(
                    start = 14.dp,
                    top = 12.dp,
                    end = 14.dp,
                    bottom = if (glassInput) paddingValues.calculateBottomPadding() + 28.dp else 28.dp
                ),
                verticalArrangement = Arrangement.spacedBy(
                    // 气泡间距（设置可调 2~16，默认 8）
                    activity.prefs.getInt("chat_bubble_spacing", 8).coerceIn(2, 16).dp
                )
            ) {
                // The item count is the list size, so an empty list shows no rows. Keys and
                // content types are derived from visibleMessages by the two closures, so they stay
                // aligned with the indexes used here. Each item composition builds a new content
                // closure from the captured state and calls it with this LazyItemScope and the
                // index.
                items(
                    count = visibleMessages.size,
                    key = ComposeActivityChatPageInvokeInlinedItemsIndexedDefaultClosure9x3x1x1(
                        ComposeActivityChatPageClosure9x3x1x1,
                        visibleMessages
                    ),
                    contentType = ComposeActivityChatPageInvokeInlinedItemsIndexedDefaultClosure9x3x1x2(visibleMessages),
                    itemContent = { index -> ComposeActivityChatPageInvokeInlinedItemsIndexedDefaultClosure9x3x1x3(
                            visibleMessages,
                            visibleMessages,
                            activity,
                            suggestionPosition,
                            suggestionAnchorId,
                            card,
                            chat,
                            bubbleActionMode,
                            actionAnchorId,
                            menuMessageState,
                            clipboard,
                            stickerPreviewState,
                            imagePreviewState,
                            editImagePromptState,
                            replySuggestionsState,
                            followStreamingAtBottomState,
                            smoothScrollRequestState,
                            voiceCallAudioPermission,
                            showImageGenState,
                            suggestionsLoadingState,
                            textState
                        )(this, index) }
                ) // /items
            } // /LazyColumn
    } // /invoke
}
