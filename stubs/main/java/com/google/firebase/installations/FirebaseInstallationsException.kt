// Stand-in for the Firebase installations error type that the app's push messaging reports.
package com.google.firebase.installations

import com.google.firebase.FirebaseException

class FirebaseInstallationsException(message: String? = null) : FirebaseException(message)
