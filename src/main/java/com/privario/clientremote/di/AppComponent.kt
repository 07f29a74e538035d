/*
 * Declares the application component as MainAppComponent, adding nothing.
 */
package com.privario.clientremote.di

interface AppComponent : MainAppComponent
