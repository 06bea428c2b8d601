/*
 * Renders one row of the chat message list for a given index: an optional time divider, the
 * message bubble with all its actions, and, under the message that anchors reply suggestions, a
 * suggestion bar. The message comes from items, but the neighbour used for the divider comes from
 * visibleMessages at the same index, so the two lists are expected to line up. Action callbacks
 * capture msg, chat, card and page-owned MutableState holders, so clicks write straight into page
 * state such as the menu target, previews, suggestion text and scroll requests. Only callbacks
 * that capture nothing but a state holder are wrapped in remember.
 */
package com.lorsalix.shiyu

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager

class ComposeActivityChatPageInvokeInlinedItemsIndexedDefaultClosure9x3x1x3(
    private val items: List<MainActivity.Msg>,
    private val visibleMessages: List<MainActivity.Msg>,
    private val composeActivity: ComposeActivity,
    private val suggestionPosition: String,
    private val suggestionAnchorId: String?,
    private val card: MainActivity.Card,
    private val chat: MainActivity.Chat,
    private val bubbleActionMode: String,
    private val actionAnchorId: String?,
    private val menuMessage: MutableState<MainActivity.Msg?>,
    private val clipboard: ClipboardManager,
    private val stickerPreview: MutableState<String>,
    private val imagePreview: MutableState<String>,
    private val editImagePrompt: MutableState<MainActivity.Msg?>,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState,
    private val voiceCallAudioPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val showImageGen: MutableState<Boolean>,
    private val suggestionsLoading: MutableState<Boolean>,
    private val text: MutableState<String>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val msg: MainActivity.Msg = items[index]
        Column(Modifier.fillMaxWidth()) {
            // For index 0, getOrNull returns null, so the first row is compared against no
            // previous message.
            val previous: MainActivity.Msg? = visibleMessages.getOrNull(index - 1)
            if (composeActivity.shouldShowMessageTime(previous, msg)) {
                composeActivity.MessageTimeDivider(msg.createdAt)
            }
            // Suggestions attach to a single row and only in "bubble" mode; with any other
            // position value, this is false for every row.
            val showReplySuggestions = suggestionPosition == "bubble" && msg.id == suggestionAnchorId
            // remember has no keys, so the first instance is kept for this item slot; that works
            // because it captures only menuMessage.
            val menuAction = remember {
                ComposeActivityChatPageClosure9x3x1x2x1x1x1(menuMessage)
            }
            // These are rebuilt on every composition because they capture the current msg.
            val copyAction = ComposeActivityChatPageClosure9x3x1x2x1x2(clipboard, msg, composeActivity)
            val messageAction = ComposeActivityChatPageClosure9x3x1x2x1x3(composeActivity, chat, msg, card)
            // An API error already recorded takes precedence; msg.errorDetail is recorded only
            // when lastApiError is blank and the detail is not. The back page is set before
            // switching pages, so leaving the error page returns to CHAT.
            val apiErrorAction: () -> Unit = {
                if (composeActivity.lastApiError.isBlank()) {
                    if (!msg.errorDetail.isBlank()) {
                        composeActivity.recordApiErrorDetails(msg.errorDetail)
                    }
                }
                composeActivity.setApiErrorBackPage(Page.CHAT)
                composeActivity.setComposePage(Page.API_ERROR)
            }
            val auxiliaryModelsAction: () -> Unit = {
                composeActivity.setComposePage(Page.AUXILIARY_MODELS)
            }
            // Sticker messages open stickerPreview and every other type opens imagePreview, both
            // with msg.image.
            val previewAction: () -> Unit = {
                if (msg.messageType == "sticker") {
                    stickerPreview.value = msg.image
                } else {
                    imagePreview.value = msg.image
                }
            }
            // Bubble actions show only on the anchor message, and never when the mode is "hidden".
            val showActions = bubbleActionMode != "hidden" && msg.id == actionAnchorId
            val confirmImageAction: () -> Unit = {
                composeActivity.generateConfirmedImage(chat, msg)
            }
            val editImagePromptAction: () -> Unit = {
                editImagePrompt.value = msg
            }
            // Does nothing unless the message is an "image_request".
            val cancelImageRequestAction: () -> Unit = {
                if (msg.messageType == "image_request") {
                    // Loading is read before cancelImageGeneration; it decides both whether the
                    // send is stopped and which toast is shown.
                    val wasGenerating = msg.loading
                    composeActivity.cancelImageGeneration(msg.id)
                    // Stops generation only when this request was loading and the active send
                    // belongs to this chat; a send running in another chat is left alone.
                    if (wasGenerating && composeActivity.sending && composeActivity.sendingChatId ==
                        chat.id
                    ) composeActivity.stopGeneration()
                    chat.messages.remove(msg)
                    // The task id is removed from the map, and it is passed to
                    // GenerationTaskTracker.cancel only if one was stored.
                    composeActivity.imageGenerationTaskIds.remove(msg.id)
                        ?.let { GenerationTaskTracker.cancel(composeActivity, it) }
                    composeActivity.save()
                    composeActivity.uiRevision += 1
                    // The toast text differs depending on whether generation was in progress.
                    composeActivity.toast(if (wasGenerating) "\u5df2\u53d6\u6d88\u56fe\u7247\u751f\u6210" else "\u5df2\u53d6\u6d88\u751f\u56fe\u8bf7\u6c42")
                }
            }
            val replyAction = ComposeActivityChatPageClosure9x3x1x2x1x10(
                msg,
                composeActivity,
                card,
                chat,
                replySuggestions,
                followStreamingAtBottom,
                smoothScrollRequest
            )
            val voiceCallAction = ComposeActivityChatPageClosure9x3x1x2x1x11(
                composeActivity,
                chat,
                voiceCallAudioPermission,
                card
            )
            val cardAction = ComposeActivityChatPageClosure9x3x1x2x1x12(
                composeActivity,
                chat,
                card,
                replySuggestions,
                followStreamingAtBottom,
                smoothScrollRequest
            )
            val imageGenAction = remember {
                ComposeActivityChatPageClosure9x3x1x2x1x13x1(showImageGen)
            }
            composeActivity.MessageBubble(
                card,
                chat,
                msg,
                menuAction,
                copyAction,
                messageAction,
                apiErrorAction,
                auxiliaryModelsAction,
                previewAction,
                showActions,
                confirmImageAction,
                editImagePromptAction,
                cancelImageRequestAction,
                replyAction,
                voiceCallAction,
                cardAction,
                imageGenAction,
                showReplySuggestions && suggestionsLoading.value,
                if (showReplySuggestions) ComposeActivityChatPageClosure9x3x1x2x1x14(
                    composeActivity,
                    chat,
                    suggestionsLoading,
                    card,
                    replySuggestions
                ) else null
            )
            // The bar is drawn only on the anchor row and only when at least one suggestion
            // exists; an empty list shows nothing.
            if (showReplySuggestions && replySuggestions.value.isNotEmpty()) {
                val suggestions = replySuggestions.value
                // Remembered without keys because it captures only the text state.
                val suggestionPickAction = remember {
                    ComposeActivityChatPageClosure9x3x1x2x1x15x1(text)
                }
                composeActivity.ReplySuggestionBar(
                    suggestions,
                    suggestionPickAction
                )
            }
        }
    }
}
