package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x8x1x2(private val label: String) :
    Function2<Composer, Int, Unit> {
  override fun invoke(p1: Composer, p2: Int) {
    if ((p2 and 11) == 2 && p1.skipping) {
      p1.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(-1075203931, p2, -1,
            "com.lorsalix.shiyu.ComposeActivity.DesktopPetPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:3415)")
      }
      Text(text=label, maxLines=1, softWrap=false)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
