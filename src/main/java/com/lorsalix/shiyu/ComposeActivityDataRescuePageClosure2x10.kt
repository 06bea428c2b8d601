package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/** The password of an encrypted backup and the button choosing the backup file. */
internal class ComposeActivityDataRescuePageClosure2x10(
    private val running: MutableState<Boolean>,
    private val password: MutableState<String>,
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            password.value, { password.value = it.take(64) }, Modifier.fillMaxWidth(),
            label = { Text("备份密码（未加密可留空）") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(), shape = RoundedCornerShape(14.dp)
        )
        OutlinedButton(
            onClick = { picker.launch(arrayOf("application/json", "text/plain", "*/*")) },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = !running.value
        ) {
            Text("选择备份文件")
        }
    }
  }
}
