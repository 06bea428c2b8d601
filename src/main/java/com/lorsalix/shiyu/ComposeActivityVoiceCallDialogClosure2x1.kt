/*
 * Makes the voice-call dialog's status and navigation bars transparent and switches both to light
 * icons so they stay readable over a dark backdrop.
 */
package com.lorsalix.shiyu

import android.graphics.Color as AndroidColor
import android.view.View
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat

internal class ComposeActivityVoiceCallDialogClosure2x1(
    private val dialogView: View
) : () -> Unit {
    override fun invoke() {
        // Only a parent that implements DialogWindowProvider exposes the dialog window. With any
        // other parent the function returns without changing anything.
        val window = (dialogView.parent as? DialogWindowProvider)?.window ?: return
        window.statusBarColor = AndroidColor.TRANSPARENT
        window.navigationBarColor = AndroidColor.TRANSPARENT
        // Setting light appearance to false selects light-coloured bar icons.
        WindowCompat.getInsetsController(window, dialogView).isAppearanceLightStatusBars = false
        WindowCompat.getInsetsController(window, dialogView).isAppearanceLightNavigationBars = false
    }
}
