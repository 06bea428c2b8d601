package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The shared pet (一起养崽): its energy and joy (world_pet_energy / world_pet_joy), fed or played with. */
internal fun ComposeActivityWorldHomePageClosure1x7(petEnergy: Int, petJoy: Int, activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    Surface(Modifier.fillMaxWidth().padding(horizontal = 16.dp), shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.padding(14.dp)) {
            Text("精力 $petEnergy", fontSize = 12.sp)
            LinearProgressIndicator(progress = ComposeActivityWorldHomePageClosure1x7x1x1x2x1(petEnergy), modifier = Modifier.fillMaxWidth().padding(top = 4.dp))
            Text("心情 $petJoy", Modifier.padding(top = 10.dp), fontSize = 12.sp)
            LinearProgressIndicator(progress = ComposeActivityWorldHomePageClosure1x7x1x1x3x1(petJoy), modifier = Modifier.fillMaxWidth().padding(top = 4.dp))
            Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedButton(onClick = ComposeActivityWorldHomePageClosure1x7x1x1x4x1(activity, petEnergy), modifier = Modifier.weight(1f)) { Text("喂食") }
                Button(onClick = ComposeActivityWorldHomePageClosure1x7x1x1x4x2(activity, petJoy, petEnergy), modifier = Modifier.weight(1f)) { Text("陪它玩") }
            }
        }
    }
}
