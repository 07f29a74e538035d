/*
 * Dagger module installed in the progress component; its body declares no bindings.
 */
package com.privario.remotecheck.progress.di

import dagger.Module

@Module
internal class RemoteCheckProgressModule
