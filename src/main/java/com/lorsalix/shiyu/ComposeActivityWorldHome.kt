package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

// The small world (小世界): its home page, the outfit each role wears, the role a game is played with.

/** The world home: who is here, the running activity, the 3D home, wardrobe and activities, the shared pet. */
@Composable
internal fun ComposeActivity.WorldHomePage() {
    uiRevision
    val session = runCatching { JSONObject(prefs.getString("world_activity_session", "").orEmpty()) }.getOrDefault(JSONObject())
    val selectedIds = worldRoleIds()
    LazyColumn(
        Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ComposeActivityWorldHomePageClosure(
            session, this@WorldHomePage, cards.filter { it.id in selectedIds }, selectedIds,
            prefs.getInt("world_pet_energy", 60), prefs.getInt("world_pet_joy", 60)
        ).invoke(this)
    }
}

/** The outfit [card] wears in the world, chosen in the wardrobe; null before the first choice. */
internal fun ComposeActivity.worldOutfit(card: MainActivity.Card): ComposeActivity.WorldOutfit? =
    ComposeActivity.WORLD_OUTFITS.firstOrNull { it.id == prefs.getString("world_outfit_" + card.id, "") }

internal fun ComposeActivity.saveWorldOutfit(card: MainActivity.Card, outfit: ComposeActivity.WorldOutfit) {
    prefs.edit().putString("world_outfit_" + card.id, outfit.id).apply()
    uiRevision++
}

/** The role the game room plays with: the one whose chat opened it or last chosen there, else the first world role. */
internal fun ComposeActivity.worldGameRole(): MainActivity.Card? =
    find(prefs.getString("world_game_role_id", "").orEmpty()) ?: worldRoles().firstOrNull()
