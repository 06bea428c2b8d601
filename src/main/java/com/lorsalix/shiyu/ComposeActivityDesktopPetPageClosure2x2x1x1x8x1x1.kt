/*
 * Selects a message notice value by setting the state, saving it under desktop_pet_message_notice
 * and syncing DesktopPetService.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x8x1x1(
    private val value: String,
    private val activity: ComposeActivity,
    private val petMessageNotice: MutableState<String>
) : Function0<Unit> {
  override fun invoke() {
    petMessageNotice.value = value
    // apply updates the in-memory preferences at once and writes to disk in the background.
    activity.prefs.edit().putString("desktop_pet_message_notice", value).apply()
    DesktopPetService.sync(activity)
  }
}
