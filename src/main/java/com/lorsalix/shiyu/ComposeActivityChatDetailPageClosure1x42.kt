/*
 * Supplies a lazy-list item with a button, subtitled with the card's name, that opens the role
 * settings page for that card.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.runtime.Composable

/**
 * The click sets editingCardId and roleBackPage before it sets composePage.
 */
internal fun ComposeActivityChatDetailPageClosure1x42(
    activity: ComposeActivity,
    card: MainActivity.Card,
): @Composable LazyItemScope.() -> Unit = {
    activity.SettingButton(icon = Icons.Outlined.Badge, title = "角色设置", subtitle = card.name, onClick = {
        activity.editingCardId = card.id
        activity.roleBackPage = Page.CHAT_DETAIL
        activity.composePage = Page.ROLE_SETTINGS
    })
}
