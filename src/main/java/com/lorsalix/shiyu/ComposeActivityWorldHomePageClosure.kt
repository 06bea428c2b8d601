/*
 * Fills a lazy list for the home page with up to seven items in a fixed order, which is also their
 * on-screen order. Each item is drawn by its own closure class, given the activity and only the
 * values it needs.
 */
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
        LazyColumn.item(content = {
         ComposeActivityWorldHomePageClosure1x1(activity, selectedRoles)(this) })
        LazyColumn.item(content = {
         ComposeActivityWorldHomePageClosure1x2(activity, selectedIds)(this) })
        // The session item is only added when the session holds data
        if (session.length() > 0) {
         // With an empty session the list holds six items instead of seven.
         LazyColumn.item(content = {
          ComposeActivityWorldHomePageClosure1x3(session, activity)(this) })
        }
        LazyColumn.item(content = {
         ComposeActivityWorldHomePageClosure1x4(activity)(this) })
        LazyColumn.item(content = {
         ComposeActivityWorldHomePageClosure1x5(activity)(this) })
        LazyColumn.item(content = {
         ComposeActivityWorldHomePageClosure1x6(activity)(this) })
        // The last item is the only one given the pet values.
        LazyColumn.item(content = {
         ComposeActivityWorldHomePageClosure1x7(petEnergy, petJoy, activity)(this) })
    }
}
