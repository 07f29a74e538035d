/*
 * Finds or builds the questionnaire Dagger component for a context, keyed by its class and the
 * demo-mode flag. If the lookup returns null, the component is built from the core and Sabretooth
 * components and stored with putComponent. Fragments reach it through an extension property that
 * passes their host activity and isDemoMode().
 */
package com.privario.remotecheck.questionnaire.di

import android.content.Context
import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.photos.di.DaggerModuleRemoteCheckQuestionnaireComponent
import com.privario.remotecheck.photos.di.RemoteCheckQuestionnaireComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.sabretooth.util.getSabretoothComponent
import com.privario.sabretooth.util.putComponent

fun Context.getQuestionnaireComponent(isDemoMode: Boolean): RemoteCheckQuestionnaireComponent {
    return (getProvidedComponent<RemoteCheckQuestionnaireComponent>(RemoteCheckQuestionnaireComponent::class, isDemoMode) ?:
    synchronized(RemoteCheckQuestionnaireComponent::class) {
        getProvidedComponent<RemoteCheckQuestionnaireComponent>(RemoteCheckQuestionnaireComponent::class, isDemoMode) ?:
        putComponent<RemoteCheckQuestionnaireComponent>(
            RemoteCheckQuestionnaireComponent::class,
            isDemoMode,
            DaggerModuleRemoteCheckQuestionnaireComponent.builder()
                .remoteCheckCoreComponent(getCoreComponent(isDemoMode))
                .sabretoothComponent(getSabretoothComponent(isDemoMode))
                .build()
        )!!
    }) as RemoteCheckQuestionnaireComponent
}

val Fragment.questionnaireComponent: RemoteCheckQuestionnaireComponent
    get() {
        // requireActivity throws when the fragment is not attached, so read this property only
        // while the fragment is attached.
        val fragmentActivity = requireActivity()
        return fragmentActivity.getQuestionnaireComponent(isDemoMode())
    }
