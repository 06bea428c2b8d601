package com.lorsalix.shiyu

internal class ComposeActivityWorldHomePageClosure1x7x1x1x4x1(private val activity: ComposeActivity, private val petEnergy: Int) : () -> Unit {
    override fun invoke() {
        with(activity) {
            // Raise energy by 12, capped at 100, then trigger a recomposition
            prefs.edit()
                .putInt("world_pet_energy", (petEnergy + 12).coerceAtMost(100))
                .apply()
            uiRevision++
        }
    }
}
