/*
 * Renders the quick-access menu group as one lazy-list item. It holds five entries, each with an
 * outlined icon, a title and a subtitle. Their click lambdas change the activity's composePage to
 * the music, game room, small world, backup or feedback page. Every label gives ui a Chinese and
 * an English text.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Backup
import androidx.compose.material.icons.outlined.Feedback
import androidx.compose.material.icons.outlined.QueueMusic
import androidx.compose.material.icons.outlined.HolidayVillage
import androidx.compose.material.icons.outlined.SportsEsports
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityProfilePageClosure1x3(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        run {
            // Inside with(activity), the names MenuGroup, ui, musicBackPage and composePage
            // resolve on the activity, so each lambda writes the activity's state when clicked.
            // Only the music entry also stores Page.MAIN in musicBackPage before it switches
            // pages. The other four entries set composePage and nothing else.
            with(activity) { MenuGroup(ui("常用功能", "Quick access"), listOf(ComposeActivity.MenuEntry(Icons.Outlined.QueueMusic, ui("网易云音乐", "NetEase Cloud Music"), ui("搜索歌曲、查看歌单和邀请角色一起听", "Search songs, playlists and listen together"), { musicBackPage = Page.MAIN; composePage = Page.MUSIC }), ComposeActivity.MenuEntry(Icons.Outlined.SportsEsports, ui("游戏房", "Game room"), ui("五子棋、井字棋和抽鬼牌", "Gomoku, tic-tac-toe and cards"), { composePage = Page.WORLD_GAMES }), ComposeActivity.MenuEntry(Icons.Outlined.HolidayVillage, ui("小世界", "Small world"), ui("3D 家园、换装间、共同活动和一起养崽", "3D home, wardrobe, activities and a pet"), { composePage = Page.WORLD_HOME }), ComposeActivity.MenuEntry(Icons.Outlined.Backup, ui("备份与恢复", "Backup & restore"), ui("立即导出或恢复全部本地数据", "Export or restore local data"), { composePage = Page.BACKUP }), ComposeActivity.MenuEntry(Icons.Outlined.Feedback, ui("反馈与建议", "Feedback"), ui("提交问题并可附带脱敏日志", "Report issues with optional diagnostics"), { composePage = Page.FEEDBACK }))) }
        }
    }

}
