// Stand-in for the Firebase error types that the app's push messaging reports (the Firebase SDK is
// not used here: push messaging comes from the stand-in in com.google.firebase.messaging).
package com.google.firebase

open class FirebaseException(message: String? = null) : Exception(message)

class FirebaseNetworkException(message: String? = null) : FirebaseException(message)

class FirebaseTooManyRequestsException(message: String? = null) : FirebaseException(message)

class FirebaseApiNotAvailableException(message: String? = null) : FirebaseException(message)
