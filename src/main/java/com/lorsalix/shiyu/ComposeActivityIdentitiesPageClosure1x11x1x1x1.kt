/*
 * Wraps clearIdentityForm as a no-argument callback for a button. It holds the same nine
 * MutableState objects the form fields use and passes them on unchanged on each call.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityIdentitiesPageClosure1x11x1x1x1(
    private val editingIdState: MutableState<String?>,
    private val nameState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val birthdayState: MutableState<String>,
    private val pronounsState: MutableState<String>,
    private val locationState: MutableState<String>,
    private val occupationState: MutableState<String>,
    private val interestsState: MutableState<String>,
    private val bioState: MutableState<String>
) : Function0<Unit> {
    /**
     * Whatever clearIdentityForm writes into these states is seen by every composable reading
     * them, including the save button label that depends on editingIdState.
     */
    override fun invoke() {
        clearIdentityForm(
            editingIdState, nameState, descriptionState, birthdayState,
            pronounsState, locationState, occupationState, interestsState, bioState
        )
    }
}
