package com.privario.remoteassist.chat.di

import javax.inject.Scope

/**
 * Scope for RemoteAssist related
 * components/modules/view models/dependencies injection.
 *
 */
@Scope
internal annotation class RemoteAssistModuleScope
