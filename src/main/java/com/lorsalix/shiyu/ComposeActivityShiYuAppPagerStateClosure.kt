/*
 * Stateless lambda object that returns the constant 4 on every call.
 */
package com.lorsalix.shiyu

internal object ComposeActivityShiYuAppPagerStateClosure : () -> Int {
    override fun invoke(): Int {
        return 4
    }
}
