/*
 * Click handler that opens the login flow, passing the login-visibility state through to
 * neteaseOpenLogin.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

class ComposeActivityNeteaseMusicPageClosure2x1x1x1x1x4(
    private val activity: ComposeActivity,
    private val showLogin: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        neteaseOpenLogin(activity, showLogin)
    }
}
