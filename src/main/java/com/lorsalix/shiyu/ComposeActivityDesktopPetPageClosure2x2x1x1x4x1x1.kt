/*
 * Makes the given card the pet's card. It updates the shared state and saves the id under the same
 * prefs key the enable switch writes, then syncs DesktopPetService.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x4x1x1(
    private val card: MainActivity.Card,
    private val activity: ComposeActivity,
    private val petCardIdDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        petCardIdDelegate.value = card.id
        activity.prefs.edit()
            .putString("experimental_desktop_pet_card_id", card.id)
            .apply()
        DesktopPetService.sync(activity)
    }
}
