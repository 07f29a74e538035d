package com.privario.cdm

/*
 * The names the generated files give the JSON shapes they read and write: an object is a map of
 * keys to plain values (String, Number, Boolean, List, Map or null).
 */
typealias Json = Map<String, Any?>
typealias JsonMap = Map<String, Any?>
typealias JsonObject = Map<String, Any?>
typealias JsonTypeObject = Map<String, Any?>
typealias CDMJsonObject = Map<String, Any?>
typealias CDMRawJsonObject = Map<String, Any?>
typealias RawMap = Map<String, Any?>
typealias AnyMap = Map<String, Any?>
typealias FinalJson = Map<String, Any?>
typealias CDMJsonKey = String
typealias JsonKey = String
typealias CDMJsonValue = Any
typealias JsonElement = Any
typealias JsonTypePrimitive = Any
typealias JsonString = String
typealias RawString = String
typealias UInt32 = UInt

/**
 * An identifier of a root entity whose schema is not fixed (a transaction request may belong to any
 * kind of entity).
 */
typealias CDMRootIdentifierSchemaless = CDMRootIdentifier<CDMIdentifiableEntity>

/**
 * The recipient of a hearing implant: the person whose data the app holds.
 */
typealias CDMRecipient = CDMPerson
