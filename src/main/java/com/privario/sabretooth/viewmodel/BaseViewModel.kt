package com.privario.sabretooth.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Base class for the app's view models.
 */
abstract class BaseViewModel : ViewModel()
