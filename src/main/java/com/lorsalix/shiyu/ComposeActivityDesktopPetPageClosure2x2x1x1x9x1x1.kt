/*
 * Selects a reply mode by setting petReplyMode and saving the same string under
 * desktop_pet_reply_mode, without calling DesktopPetService.sync.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x9x1x1(private val value: String,
    private val activity: ComposeActivity, private val petReplyMode: MutableState<String>) :
    Function0<Unit> {
  override fun invoke() {
    petReplyMode.value = value
    activity.prefs.edit().putString("desktop_pet_reply_mode", value).apply()
  }
}
