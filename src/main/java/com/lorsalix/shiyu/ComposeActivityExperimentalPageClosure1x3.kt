package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The crash protection switch.
internal fun ComposeActivityExperimentalPageClosure1x3(activity: ComposeActivity, crashProtection: MutableState<Boolean>): @Composable LazyItemScope.() -> Unit = {
    Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.fillMaxWidth().padding(15.dp)) {
            activity.ChatSettingSwitch(
                "闪退保护", "某项后台功能导致闪退时，自动暂停该功能并在下次打开时说明", crashProtection.value,
                ComposeActivityExperimentalPageClosure1x3x1x1x1(activity, crashProtection)
            )
        }
    }
}
