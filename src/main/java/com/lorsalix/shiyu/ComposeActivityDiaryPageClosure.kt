/*
 * Builds the diary page's lazy list in three parts. First comes a header row built from tab and
 * card. Next comes either the draft editor row or a row built from activity, chat and card, chosen
 * by the tab. Last comes either an empty-state row or one row per visible diary, and each diary
 * row shares viewing, activity, card and chat so it can open or act on its entry.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ComposeActivityDiaryPageClosure(
    private val visible: List<AppDb.Diary>,
    private val tab: MutableIntState,
    private val card: MainActivity.Card,
    private val diaryTitle: MutableState<String>,
    private val diaryContent: MutableState<String>,
    private val editorOpen: MutableState<Boolean>,
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val viewing: MutableState<AppDb.Diary?>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyList: LazyListScope) {
        lazyList.item(content = { ComposeActivityDiaryPageClosure1x1(tab, card)(this) })
        // Only tab value 0 gives the editor row, which gets the title, content and editorOpen
        // state; any other tab value gives the other row.
        if (tab.intValue == 0) lazyList.item(content = { ComposeActivityDiaryPageClosure1x2(diaryTitle, diaryContent, editorOpen)(this) }) else lazyList.item(content = { ComposeActivityDiaryPageClosure1x3(activity, chat, card)(this) })
        // The items call takes a count, a key lambda, a content-type lambda and the item content,
        // and each one captures visible, so index i always refers to visible[i].
        if (visible.isEmpty()) lazyList.item(content = { ComposeActivityDiaryPageClosure1x4(activity, tab)(this) }) else lazyList.items(visible.size, ComposeActivityDiaryPageInvokeInlinedItemsDefaultClosure1x2(ComposeActivityDiaryPageClosure1x5, visible), ComposeActivityDiaryPageInvokeInlinedItemsDefaultClosure1x3(ComposeActivityDiaryPageInvokeInlinedItemsDefaultClosure1x1, visible), { ComposeActivityDiaryPageInvokeInlinedItemsDefaultClosure1x4(visible, viewing, activity, card, chat)(this, it) })
    }
}
