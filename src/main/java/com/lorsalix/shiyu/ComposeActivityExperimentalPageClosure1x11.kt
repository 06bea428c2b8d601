/*
 * Renders one lazy-list item: a rounded surface holding the app-wide glass switch and, under it, a
 * block of extra settings shown only while that switch is on. The four states come from the caller
 * and are handed to both nested function objects, so a change made through the switch handler is
 * seen by the settings block on the next recomposition.
 */
package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityExperimentalPageClosure1x11(private val activity: ComposeActivity, private val globalGlass: MutableState<Boolean>, private val inputGlass: MutableState<Boolean>, private val transparentTop: MutableState<Boolean>, private val glassOpacity: MutableFloatState) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
            Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                    // The glass switch and its expandable settings
                    Column(Modifier.fillMaxWidth().padding(15.dp)) {
                    activity.ChatSettingSwitch("全 App 玻璃材质 UI", "让页面、面板与导航使用平静的半透明材质", globalGlass.value, ComposeActivityExperimentalPageClosure1x11x1x1x1(globalGlass, activity, inputGlass, transparentTop, glassOpacity))
                    // Reading globalGlass.value here makes this item recompose when the switch
                    // flips, so AnimatedVisibility animates the block in or out; the nested object
                    // is rebuilt each time and called with the animation scope as its receiver.
                    AnimatedVisibility(globalGlass.value) { ComposeActivityExperimentalPageClosure1x11x1x1x2(glassOpacity, activity, inputGlass, transparentTop, globalGlass)(this) }
                    }
            }
    }
}
