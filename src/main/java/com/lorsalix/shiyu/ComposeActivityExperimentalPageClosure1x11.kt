package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

internal class ComposeActivityExperimentalPageClosure1x11(private val activity: ComposeActivity, private val globalGlass: MutableState<Boolean>, private val inputGlass: MutableState<Boolean>, private val transparentTop: MutableState<Boolean>, private val glassOpacity: MutableFloatState) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(370866262, changed, -1, "com.lorsalix.shiyu.ComposeActivity.ExperimentalPage.<anonymous>.<anonymous> (ComposeActivity.kt:3238)")
            }
            Surface(null, RoundedCornerShape(14.dp), MaterialTheme.colorScheme.surface, 0L, 0f, 0f, null, composableLambda(composer, -114140047, true) { innerComposer: Composer, innerChanged: Int ->
                if ((innerChanged and 11) == 2 && innerComposer.skipping) {
                    innerComposer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(-114140047, innerChanged, -1, "com.lorsalix.shiyu.ComposeActivity.ExperimentalPage.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:3238)")
                    }
                    val modifier = Modifier.fillMaxWidth().padding(15.dp)
                    // Inlined Column holding the glass switch and its expandable settings
                    innerComposer.startReplaceableGroup(-483455358)
                    sourceInformation(innerComposer, "CC(Column)P(2,3,1)77@3865L61,78@3931L133:Column.kt#2w3rfo")
                    val policy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, innerComposer, 0)
                    innerComposer.startReplaceableGroup(-1323940314)
                    sourceInformation(innerComposer, "CC(Layout)P(!1,2)78@3182L23,80@3272L420:Layout.kt#80mrfh")
                    val currentCompositeKeyHash = innerComposer.compoundKeyHash
                    val currentCompositionLocalMap = innerComposer.currentCompositionLocalMap
                    val constructor = ComposeUiNode.Constructor
                    val materializer: (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit = modifierMaterializerOf(modifier)
                    if (innerComposer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    innerComposer.startReusableNode()
                    if (innerComposer.inserting) {
                        innerComposer.createNode(constructor)
                    } else {
                        innerComposer.useNode()
                    }
                    val updater = Updater<ComposeUiNode>(innerComposer)
                    updater.set(policy, ComposeUiNode.SetMeasurePolicy)
                    updater.set(currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (innerComposer.inserting || innerComposer.rememberedValue() != currentCompositeKeyHash) {
                        innerComposer.updateRememberedValue(currentCompositeKeyHash)
                        innerComposer.apply(currentCompositeKeyHash, setCompositeKeyHash)
                    }
                    materializer(SkippableUpdater(innerComposer), innerComposer, 0)
                    innerComposer.startReplaceableGroup(2058660585)
                    sourceInformationMarkerStart(innerComposer, 276693656, "C79@3979L9:Column.kt#2w3rfo")
                    val scope: ColumnScope = ColumnScopeInstance
                    activity.ChatSettingSwitch("全 App 玻璃材质 UI", "让页面、面板与导航使用平静的半透明材质", globalGlass.value, ComposeActivityExperimentalPageClosure1x11x1x1x1(globalGlass, activity, inputGlass, transparentTop, glassOpacity), innerComposer, 32822)
                    AnimatedVisibility(scope, globalGlass.value, null, null, null, null, composableLambda(innerComposer, -1635642397, true, ComposeActivityExperimentalPageClosure1x11x1x1x2(glassOpacity, activity, inputGlass, transparentTop, globalGlass)), innerComposer, 1572870, 30)
                    sourceInformationMarkerEnd(innerComposer)
                    innerComposer.endReplaceableGroup()
                    innerComposer.endNode()
                    innerComposer.endReplaceableGroup()
                    innerComposer.endReplaceableGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }, composer, 12582912, 121)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
