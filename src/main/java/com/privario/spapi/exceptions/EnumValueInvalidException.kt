package com.privario.spapi.exceptions

import com.privario.spapi.SpapiException
import com.privario.spapi.err.ErrorResolutionStrategy

/**
 * Thrown when a frozen type holds an enum value that is not valid for it.
 */
internal class EnumValueInvalidException(type: String, id: Int) : SpapiException("Invalid enum in frozen type: name = $type value = $id", ErrorResolutionStrategy.ACTION_REQUIRED)
