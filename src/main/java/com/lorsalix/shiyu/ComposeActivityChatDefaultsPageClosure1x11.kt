/*
 * Builds a lazy-list item holding a full-width save button that reads eight text fields and six
 * switches from shared MutableState holders. On click it parses every text value as an integer and
 * checks it against its range. If any value fails, nothing is written. Otherwise all fourteen
 * values go to the activity's preferences in one editor chain, then a confirmation toast shows and
 * the activity's page changes.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// List item with the button that validates and stores the general chat defaults.
internal fun ComposeActivityChatDefaultsPageClosure1x11(
    activity: ComposeActivity,
    privateMinState: MutableState<String>,
    privateMaxState: MutableState<String>,
    privateBurstState: MutableState<String>,
    groupMinState: MutableState<String>,
    groupMaxState: MutableState<String>,
    groupBurstState: MutableState<String>,
    roundsState: MutableState<String>,
    probabilityState: MutableState<String>,
    immersiveState: MutableState<Boolean>,
    privateDecisionState: MutableState<Boolean>,
    relayState: MutableState<Boolean>,
    autonomousState: MutableState<Boolean>,
    topicsState: MutableState<Boolean>,
    groupDecisionState: MutableState<Boolean>
): @Composable LazyItemScope.() -> Unit = {
    Button(
        {
            // toIntOrNull yields null for blank, non-numeric or out-of-Int text, so "", "abc" or
            // "3.5" all end up rejected by the check below.
            val pMin =
                privateMinState.value.toIntOrNull()
            val pMax =
                privateMaxState.value.toIntOrNull()
            val pBurst =
                privateBurstState.value.toIntOrNull()
            val gMin =
                groupMinState.value.toIntOrNull()
            val gMax =
                groupMaxState.value.toIntOrNull()
            val gBurst =
                groupBurstState.value.toIntOrNull()
            val rounds =
                roundsState.value.toIntOrNull()
            val probability =
                probabilityState.value.toIntOrNull()
            // Minimums must be at least 1 and each maximum must be no lower than its minimum.
            // Bursts must be 1..20, rounds 1..9999 and probability 0..100. Example: pMin 5 and
            // pMax 3 fails, while 3 and 3 passes. Minutes have no upper limit.
            if (pMin == null || pMax == null || pBurst == null || gMin == null || gMax == null || gBurst == null || rounds == null || probability == null || pMin < 1 || pMax < pMin || pBurst !in 1..20 || gMin < 1 || gMax < gMin || gBurst !in 1..20 || rounds !in 1..9999 || probability !in 0..100) {
                // One generic message covers every failure, and the page stays open with the
                // fields unchanged.
                activity.toast("请检查分钟范围、连发上限、接力轮数和概率")
            } else {
                // All puts share one editor, and the single apply() at the end saves them as one
                // batch rather than key by key.
                activity.prefs.edit().putBoolean(
                    "default_private_immersive",
                    immersiveState.value
                ).putBoolean(
                    "default_private_reply_decision",
                    privateDecisionState.value
                ).putInt(
                    "default_private_proactive_min",
                    pMin
                ).putInt("default_private_proactive_max", pMax).putInt(
                    "default_private_burst",
                    pBurst
                ).putBoolean("default_group_relay", relayState.value).putBoolean(
                    "default_group_autonomous",
                    autonomousState.value
                ).putBoolean(
                    "default_group_topics",
                    topicsState.value
                ).putBoolean(
                    "default_group_reply_decision",
                    groupDecisionState.value
                ).putInt("default_group_rounds", rounds).putInt(
                    "default_group_probability",
                    probability
                ).putInt("default_group_proactive_min", gMin).putInt(
                    "default_group_proactive_max",
                    gMax
                ).putInt(
                    "default_group_burst",
                    gBurst
                ).apply()
                activity.toast("通用默认设置已保存")
                // Reached only after the save is queued, so leaving the page never skips it.
                activity.composePage = Page.APP_BEHAVIOR
            }
        },
        Modifier.fillMaxWidth().height(50.dp)
    ) {
        Text("保存")
    }
}
