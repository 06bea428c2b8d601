/*
 * A composable lambda that shows the captured label as plain text, so a fixed string can fill a
 * composable content slot.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x7x1x2(private val label: String) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
      Text(text=label)
    }
}
