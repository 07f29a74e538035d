/*
 * Scope annotation that makes a binding a single instance within any component also marked
 * CoreScope, as both core components are.
 */
package com.privario.remotecheck.core.di

import javax.inject.Scope

@Scope
annotation class CoreScope
