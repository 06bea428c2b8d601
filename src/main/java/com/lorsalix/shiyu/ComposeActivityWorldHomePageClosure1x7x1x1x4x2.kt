/*
 * Click handler that stores new pet joy and energy values in the activity's prefs, computed from
 * the values captured when it was built.
 */
package com.lorsalix.shiyu

internal class ComposeActivityWorldHomePageClosure1x7x1x1x4x2(
    private val activity: ComposeActivity,
    private val petJoy: Int,
    private val petEnergy: Int,
) : () -> Unit {
    override fun invoke() {
        with(activity) {
            // Playing raises joy (max 100) and costs energy (min 0)
            prefs.edit()
                .putInt("world_pet_joy", (petJoy + 12).coerceAtMost(100))
                .putInt("world_pet_energy", (petEnergy - 5).coerceAtLeast(0))
                .apply()
            // apply() updates the in-memory prefs at once, so reads that follow this increment see
            // the new values.
            uiRevision++
        }
    }
}
