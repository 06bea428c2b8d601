package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.functions.Function1
import org.json.JSONObject

internal class ComposeActivityWorldHomePageClosure(
    val session: JSONObject,
    val activity: ComposeActivity,
    val selectedRoles: List<MainActivity.Card>,
    val selectedIds: Set<String>,
    val petEnergy: Int,
    val petJoy: Int
) : Function1<LazyListScope, Unit> {
    override fun invoke(LazyColumn: LazyListScope) {
        LazyColumn.item(content = composableLambdaInstance(2058748492, true,
         ComposeActivityWorldHomePageClosure1x1(activity, selectedRoles)))
        LazyColumn.item(content = composableLambdaInstance(-2020356235, true,
         ComposeActivityWorldHomePageClosure1x2(activity, selectedIds)))
        // The session item is only added when the session holds data
        if (session.length() > 0) {
         LazyColumn.item(content = composableLambdaInstance(-1060805679, true,
          ComposeActivityWorldHomePageClosure1x3(session, activity)))
        }
        LazyColumn.item(content = composableLambdaInstance(-334456300, true,
         ComposeActivityWorldHomePageClosure1x4(activity)))
        LazyColumn.item(content = composableLambdaInstance(1351443635, true,
         ComposeActivityWorldHomePageClosure1x5(activity)))
        LazyColumn.item(content = composableLambdaInstance(-1257623726, true,
         ComposeActivityWorldHomePageClosure1x6(activity)))
        LazyColumn.item(content = composableLambdaInstance(428276209, true,
         ComposeActivityWorldHomePageClosure1x7(petEnergy, petJoy, activity)))
    }
}
