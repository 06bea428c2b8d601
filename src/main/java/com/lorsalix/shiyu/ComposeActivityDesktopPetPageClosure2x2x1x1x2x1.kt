/*
 * Switches the pet style to avatar. It sets the style state and reloads the avatar size from prefs
 * into both the slider and the text field. It then saves the style, syncs DesktopPetService and
 * bumps uiRevision.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x2x1(
    private val activity: ComposeActivity,
    private val petStyleDelegate: MutableState<String>,
    private val petSizeDelegate: MutableFloatState,
    private val petSizeInputDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        petStyleDelegate.value = "avatar"
        // The stored size is clamped to 32–160, so a missing key gives 76 and a stored 200 gives
        // 160.
        petSizeDelegate.floatValue =
            activity.prefs.getInt(
                "experimental_desktop_pet_size",
                76
            ).toFloat().coerceIn(32f, 160f)
        petSizeInputDelegate.value =
            petSizeDelegate.floatValue.toInt().toString()
        activity.prefs.edit().putString(
            "experimental_desktop_pet_style",
            petStyleDelegate.value
        ).apply()
        DesktopPetService.sync(activity)
        ++activity.uiRevision
    }
}
