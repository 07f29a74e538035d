/*
 * A closed set of next steps: continue or retest, each carrying trial info, or finished with no
 * data.
 */
package com.privario.remotecheck.aidedthresholdtest.algorithm

sealed class AudiogramAction {
    data class Continue(val trialInfo: TrialInfo) : AudiogramAction()
    data class Retest(val trialInfo: TrialInfo) : AudiogramAction()
    object Finished : AudiogramAction()
}
