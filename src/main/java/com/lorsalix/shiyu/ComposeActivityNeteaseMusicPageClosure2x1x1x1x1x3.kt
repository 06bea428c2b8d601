/*
 * Click handler that logs out by delegating to neteaseLogout.
 */
package com.lorsalix.shiyu

class ComposeActivityNeteaseMusicPageClosure2x1x1x1x1x3(
    private val activity: ComposeActivity
) : Function0<Unit> {

    override fun invoke() {
        neteaseLogout(activity)
    }
}
