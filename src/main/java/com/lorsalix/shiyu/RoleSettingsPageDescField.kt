/*
 * Returns a lazy-list item holding a multi-line description field bound to desc. The field shows
 * desc.value, and each edit goes through RoleSettingsPageDescChange back into the same state.
 * Typed text therefore reaches whoever holds desc.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun RoleSettingsPageDescField(desc: MutableState<String>): @Composable LazyItemScope.() -> Unit = {
    OutlinedTextField(
        value = desc.value,
        onValueChange = remember(desc) { RoleSettingsPageDescChange(desc) },
        modifier = Modifier.fillMaxWidth().heightIn(90.dp, 180.dp),
        label = { androidx.compose.material3.Text("角色简介") },
        maxLines = 7,
        minLines = 3,
        shape = RoundedCornerShape(14.dp),
    )
}
