/*
 * Saves the current draft as a new diary entry. It rejects blank content, writes the entry through
 * addDiary under the identity stored in prefs, then clears the shared editor state and bumps
 * uiRevision.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ComposeActivityDiaryPageClosure3x1(
    private val activity: ComposeActivity,
    private val diaryContent: MutableState<String>,
    private val diaryTitle: MutableState<String>,
    private val editorOpen: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // ===== 点击保存日记 =====
        // 第 1 步：校验正文非空（为空则弹 toast 后 return）
        if (diaryContent.value.trim().isBlank()) {
            // Trimming first means whitespace-only text is rejected, and the early return keeps
            // the editor open with the draft unchanged.
            activity.toast("请先写下日记内容")
            return
        }

        // 第 2 步：写入 DB（addDiary），标题为空时用当天日期
        activity.db.addDiary(
            "user",
            activity.prefs.getString("active_identity_id", "local") ?: "local",
            diaryTitle.value.trim().takeIf { it.isNotBlank() }
                ?: SimpleDateFormat("M月d日的日记", Locale.CHINA).format(Date()),
            diaryContent.value.trim()
        )

        // 第 3 步：关闭编辑器 + 清空草稿（title => "", content => ""）
        editorOpen.value = false
        // The draft is cleared only after addDiary returns, so if the write throws, the user's
        // text is not lost. The stored title and content are the trimmed values, and a blank title
        // falls back to today's month and day.
        diaryTitle.value = ""
        diaryContent.value = ""

        // 第 4 步：刷新列表（uiRevision += 1）
        activity.uiRevision += 1

        // 第 5 步：弹 toast "日记已保存"
        activity.toast(  "日记已保存")
    }
}
