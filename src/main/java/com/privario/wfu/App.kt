/*
 * Declares the application class, adding nothing to the platform's Application base.
 */
package com.privario.wfu

import android.app.Application

class App : Application()
