/*
 * Sealed base for the cause stored in Unrecognised and its exception.
 */
package com.privario.cdm

public sealed class UnrecognisedValueCause
