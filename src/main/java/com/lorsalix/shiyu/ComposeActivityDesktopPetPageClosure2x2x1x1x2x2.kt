/*
 * Switches the pet style to live2d, writing the same style key as the avatar switch. Live2D reads
 * its own size key, so each style keeps a separate size.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x2x2(
    private val activity: ComposeActivity,
    private val petStyleDelegate: MutableState<String>,
    private val petSizeDelegate: MutableFloatState,
    private val petSizeInputDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        petStyleDelegate.value = "live2d"
        // The range here is 80–320, so a missing key gives 180 and a stored 50 is raised to 80.
        petSizeDelegate.floatValue =
            activity.prefs.getInt(
                "experimental_live2d_pet_size",
                180
            ).toFloat().coerceIn(80f, 320f)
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
