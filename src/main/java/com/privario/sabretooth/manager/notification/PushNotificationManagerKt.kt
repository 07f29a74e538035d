/*
 * Derives active and obsolete views from the one tokens stream, re-splitting the whole list on
 * each emission.
 */
@file:JvmName("PushNotificationManagerKt")

package com.privario.sabretooth.manager.notification

import com.privario.sabretooth.data.TokenInformation
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toOption
import io.reactivex.Observable

val PushNotificationManager.observeActiveToken: Observable<Option<TokenInformation>>
    get() {
        return tokens.map {
            // Takes the first non-obsolete token in list order, so any later active token is
            // ignored; null reaches toOption when none exists.
            it.find { token -> !token.isObsolete }.toOption()
        }
    }

val PushNotificationManager.observeObsoleteTokens: Observable<List<TokenInformation>>
    get() {
        return tokens.map {
            it.filter { token -> token.isObsolete }
        }
    }
