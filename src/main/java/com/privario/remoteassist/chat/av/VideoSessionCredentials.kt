/*
 * Holds the API key, client token and session id passed to startSession.
 */
package com.privario.remoteassist.chat.av

class VideoSessionCredentials(val apiKey: String, val clientToken: String, val sessionId: String)
