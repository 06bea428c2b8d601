/*
 * Wraps the weather settings card in a surface with 15dp rounded corners, the theme's surface
 * colour and no tonal or shadow elevation. Its contents come from
 * ComposeActivityRealityAwarenessPageClosure1x6x1, which is passed the same eight MutableState
 * holders. Because those holders are forwarded unchanged, the inner content reads and writes the
 * caller's state directly.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

class ComposeActivityRealityAwarenessPageClosure1x6(
    private val activity: ComposeActivity,
    private val weatherEnabledDelegate: MutableState<Boolean>,
    private val weatherCityNameDelegate: MutableState<String>,
    private val weatherCityIdDelegate: MutableState<String>,
    private val weatherAppCodeDelegate: MutableState<String>,
    private val weatherEndpointDelegate: MutableState<String>,
    private val weatherForecastEndpointDelegate: MutableState<String>,
    private val weatherBusyDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(15.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
        ) {
            // A new inner object is built on each recomposition and called at once, so values
            // between recompositions live in the forwarded states.
            ComposeActivityRealityAwarenessPageClosure1x6x1(activity, weatherEnabledDelegate, weatherCityNameDelegate, weatherCityIdDelegate, weatherAppCodeDelegate, weatherEndpointDelegate, weatherForecastEndpointDelegate, weatherBusyDelegate)()
        }
    }
}
