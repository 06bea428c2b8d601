/*
 * Starts the in-place repair: it marks the shared state busy, runs repairCurrentStateForRescue on
 * the activity's pool, then posts back to main to clear the busy flag and report the result,
 * recreating the activity on success.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

class ComposeActivityDataRescuePageClosure2x6x1(private val activity: ComposeActivity, private val running: MutableState<Boolean>,  private val status: MutableState<String>) : () -> Unit {
  override fun invoke() {
        // Setting running first disables the export button at once, before the background repair
        // begins.
        running.value = true
        status.value = "正在筛选并修复可识别数据"
        // Repair runs on the pool; the result is applied back on the main thread
        activity.pool.execute {
            val fixed =  activity.repairCurrentStateForRescue()
            activity.main.post {
                running.value = false
                if (fixed) {
                    status.value = "可识别数据已修复，正在重新载入"
                    activity.selectedChat = null
                   activity.recreate()
                } else {
                    status.value = "没有找到可直接修复的数据"
                }
            }
        }
    }
}
