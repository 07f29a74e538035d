package com.privario.clinical.communications.protocol

/**
 * Runtime metadata to represent the type that the class derives from.
 */
class ExtendsBaseType<T : BaseType>(val ourClass: Class<T>)
