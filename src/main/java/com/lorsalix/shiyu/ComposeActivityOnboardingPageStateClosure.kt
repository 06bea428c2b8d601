package com.lorsalix.shiyu

// Page count of the onboarding pager.
internal object ComposeActivityOnboardingPageStateClosure : Function0<Int> {
    override fun invoke(): Int {
        return 3
    }
}
