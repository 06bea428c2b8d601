/*
 * Turns a no-argument callback into a call to useLocalImage with the captured activity and spec.
 */
package com.lorsalix.shiyu

import kotlin.Unit

internal class ComposeActivityLocalModelsPageClosure2x18x1x1x6(private val spec: LocalModelRepository.ModelSpec, private val activity: ComposeActivity) : () -> Unit {
    override fun invoke() = useLocalImage(activity, spec)
}
