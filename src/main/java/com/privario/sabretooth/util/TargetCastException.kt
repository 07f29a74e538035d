/*
 * A ClassCastException whose message names the object and the type it must implement.
 */
package com.privario.sabretooth.util

import kotlin.reflect.KClass

class TargetCastException(target: Any, contract: KClass<out Any>)
    : ClassCastException("$target must implement $contract")
