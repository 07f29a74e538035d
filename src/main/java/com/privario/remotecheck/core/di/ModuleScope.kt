/*
 * Scope annotation that makes a binding a single instance within a component marked ModuleScope,
 * as the measurement session manager binding is.
 */
package com.privario.remotecheck.core.di

import javax.inject.Scope

@Scope
annotation class ModuleScope
