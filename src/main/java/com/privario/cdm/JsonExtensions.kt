package com.privario.cdm

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.io.InvalidObjectException

/**
 * A recognised value writes its own toJson(). An unrecognised one writes back the JSON it kept,
 * and the second lambda argument (its parse error) is dropped from the output.
 */
fun <T : CDMToJson> CDMValue<out T>.cdmValueToJson(): Map<String, Any?> = reduce(
    onUnrecognised = { json, _ -> json.toJson() },
    onValue = { x -> x.toJson() }
)

/**
 * Differs from cdmValueToJson only in typing the recognised value as T?, so a recognised null
 * yields null instead of a map.
 */
fun <T : CDMToJson> CDMValue<out T>.cdmNullableValueToJson(): Map<String, Any?>? = reduce(
    onUnrecognised = { json, _ -> json.toJson() },
    onValue = { x: T? -> x?.toJson() }
)

fun <T : CDMToJsonPrimitive> CDMValue<out T>.cdmValueToJsonPrimitive(): Any = reduce(
    onUnrecognised = { json, _ -> json.toJson() },
    onValue = { x -> x.toJson() }
)

/**
 * For enums, reduce hands onUnrecognised the unrecognised value itself, which writes its own
 * primitive form, not a raw JSON map.
 */
fun <T : CDMToJsonPrimitive> CDMEnumValue<out T>.cdmEnumValueToJson(): Any = reduce(
    onUnrecognised = { u -> u.toJson() },
    onValue = { x -> x.toJson() }
)

/**
 * Each entry is reduced independently, so the output keeps the input's size and order, and
 * recognised and unrecognised entries can be mixed.
 */
fun <T : CDMToJsonPrimitive> List<CDMEnumValue<out T>>.listCdmEnumValueToJson(): List<Any> = map {
    it.reduce(
        onUnrecognised = { u -> u.toJson() },
        onValue = { x -> x.toJson() }
    )
}

fun <T : CDMToJsonPrimitive> List<CDMValue<out T>>.listCdmValueToJsonPrimitive(): List<Any> = map {
    it.reduce(
        onUnrecognised = { json, _ -> json.toJson() },
        onValue = { x -> x.toJson() }
    )
}

/**
 * Entries can be null where a recognised value is null.
 */
fun <T : CDMToJson> List<CDMValue<out T>>.listCdmValueToJson(): List<Map<String, Any?>?> = map {
    it.reduce(
        onUnrecognised = { json, _ -> json.toJson() },
        onValue = { x: T? -> x?.toJson() }
    )
}

fun <T : CDMToJson> List<T>.listCdmToJson(): List<Any> = map { it.toJson() }

fun <T : CDMToJsonPrimitive> List<T>.listCdmToJsonPrimitive(): List<Any> = map { it.toJson() }

/**
 * Both list helpers return a new list with the same elements.
 */
fun List<String>.listStringToJson(): List<String> = map { it.toJson() }
fun List<Int>.listIntToJson(): List<Int> = map { it.toJson() }

fun Boolean.toJson(): Boolean = this
fun Int.toJson(): Int = this
fun String.toJson(): String = this
/**
 * Widens while keeping the sign, so a Byte of -1 is written as the Short -1.
 */
fun Byte.toJson(): Short = this.toShort()

/**
 * Prefers the known JsonType name, then the value's Java class, and returns "<null>" only when
 * both are null.
 */
internal fun describeActualType(actualType: JsonType?, value: Any?): String =
    actualType?.toString()
        ?: value?.let { it::class.java.toString() }
        ?: "<null>"


/**
 * Goes through Double, and Kotlin's Double.toULong saturates, so a negative number such as -3
 * becomes 0.
 */
fun ULong.Companion.fromJson(json: Any): ULong = json.tryGetAsNumber().toDouble().toULong()
fun ULong.toJson(): Double = this.toDouble()

/**
 * Goes through Long and then wraps, so -1 becomes 4294967295.
 */
fun UInt.Companion.fromJson(json: Any): UInt = json.tryGetAsNumber().toLong().toUInt()
fun UInt.toJson(): Long = this.toLong()

/**
 * Keeps only the low 16 bits, so 70000 becomes 4464 (70000 - 65536).
 */
fun UShort.Companion.fromJson(json: Any): UShort = json.tryGetAsNumber().toInt().toUShort()
fun UShort.toJson(): Int = this.toInt()

/**
 * Keeps only the low 8 bits, so 300 becomes 44.
 */
fun UByte.Companion.fromJson(json: Any): UByte = json.tryGetAsNumber().toShort().toUByte()
fun UByte.toJson(): Short = this.toShort()

/**
 * A value of another class throws JsonParseUnexpectedTypeException, which carries the actual
 * JsonType.
 */
fun String.Companion.fromJson(json: Any): String = json.tryGetAsString()

fun Boolean.Companion.fromJson(json: Any): Boolean = json.tryGetAsBoolean()

fun Int.Companion.fromJson(json: Any): Int = json.tryGetAsNumber().toInt()
fun Byte.Companion.fromJson(json: Any): Byte = json.tryGetAsNumber().toByte()


/**
 * Recursively turns a Gson tree into plain Kotlin values. Objects become maps, arrays become
 * lists, numbers stay as Gson's Number, and JSON null becomes Kotlin null, so arrays may hold null
 * entries.
 */
private fun fromJsonValue(jvalue: JsonElement): Any? {
    return when (jvalue) {
        is JsonObject -> jvalue.toMap() as Any
        is JsonArray -> jvalue.map { fromJsonValue(it) }
        is JsonPrimitive -> when {
            jvalue.isBoolean -> jvalue.asBoolean
            jvalue.isNumber -> jvalue.asNumber
            jvalue.isString -> jvalue.asString
            else -> throw JsonUnrecognisedTypeExceptionException(jvalue, "Unexpected value type '${jvalue.javaClass}'")
        }
        is JsonNull -> null
        else -> throw JsonUnrecognisedTypeExceptionException(jvalue, "Unexpected value type '${jvalue.javaClass}'")
    }
}

/**
 * The unchecked cast hides that a JSON null member is stored as a null value even though the map
 * type says Any. Keys keep keySet() order.
 */
@Suppress("UNCHECKED_CAST")
fun JsonObject.toMap(): Map<String, Any> = this.keySet()
    .asSequence()
    .map { k -> k to fromJsonValue(this.get(k)) }
    .toMap() as Map<String, Any>

/**
 * Maps a Gson element to its JsonType. Any primitive that is not a string, number or boolean
 * throws.
 */
private fun getJsonType(element: JsonElement): JsonType {

    return when {
        element.isJsonObject -> JsonType.OBJECT
        element.isJsonArray -> JsonType.ARRAY
        element.isJsonNull -> JsonType.NULL
        element.isJsonPrimitive && element.asJsonPrimitive.isString -> JsonType.STRING
        element.isJsonPrimitive && element.asJsonPrimitive.isNumber -> JsonType.NUMBER
        element.isJsonPrimitive && element.asJsonPrimitive.isBoolean -> JsonType.BOOLEAN
        else -> throw JsonUnrecognisedTypeExceptionException(element, "JsonElement was not an Object, Array, Null, String, Bool or Number. What sorcery is this? JsonElement type: ${element.javaClass}")
    }
}

/**
 * Classifies a plain Kotlin value for error reports. Char counts as a string, and any unlisted
 * class gives null rather than throwing.
 */
private fun getJsonType(value: Any?): JsonType? {

    return when (value) {
        null -> JsonType.NULL
        is String, is Char -> JsonType.STRING
        is Number -> JsonType.NUMBER
        is Boolean -> JsonType.BOOLEAN
        is Map<*, *> -> JsonType.OBJECT
        is Sequence<*>, is Iterable<*>, is Collection<*>, is Array<*>,
        is ByteArray, is ShortArray, is IntArray, is LongArray,
        is FloatArray, is DoubleArray, is BooleanArray, is CharArray -> JsonType.ARRAY

        else -> null
    }
}

/**
 * The reified check tests only the erased class. For generic targets such as List<Map<String,
 * Any>>, any List passes and its elements are not checked.
 */
private inline fun <reified T> tryGet(value: Any?, expectedType: JsonType): T {
    return if (value is T) {
        value
    } else {
        // A null value is reported with actual type NULL, through getJsonType.
        throw JsonParseUnexpectedTypeException(expectedType, getJsonType(value), value)
    }
}

fun Any.tryGetAsNumber() = tryGet<Number>(this, JsonType.NUMBER)
fun Any.tryGetAsString() = tryGet<String>(this, JsonType.STRING)
fun Any.tryGetAsBoolean() = tryGet<Boolean>(this, JsonType.BOOLEAN)
fun Any.tryGetAsObject() = tryGet<Map<String, Any>>(this, JsonType.OBJECT)

/**
 * Only the outer List is checked. A list of strings passes here and fails later, where an element
 * is used as a map.
 */
@Suppress("UNCHECKED_CAST")
fun Any.tryGetAsObjectArray(): List<Map<String, Any>> = tryGet<List<Map<String, Any>>>(this, JsonType.ARRAY)

@Suppress("UNCHECKED_CAST")
fun Any.tryGetAsElementArray(): List<Any> = tryGet<List<Any>>(this, JsonType.ARRAY)

/**
 * Runs parse with the map as both receiver and argument. Exceptions from parse propagate
 * unchanged.
 */
fun <M : Map<String, Any?>, T> M.parseJson(parse: M.(M) -> T): T = parse(this)

/**
 * Only JsonParseResultException is caught. The whole map, not just the failing part, becomes the
 * CDMUnrecognisedEntity, and other exceptions propagate.
 */
fun <M : Map<String, Any?>, T : Any> M.parseJsonCdmValue(parse: M.(M) -> T): CDMValue<T> = try {
    Recognised(parse(this))
} catch (e: JsonParseResultException) {
    Unrecognised(CDMUnrecognisedEntity(this), JsonParseError(e))
}

/**
 * Returns the value previously stored under key, or null if there was none.
 */
fun <V> MutableMap<String, V>.addProperty(key: String, value: V): V? = this.put(key, value)

////////////////////////////////////////////
// Reading properties
////////////////////////////////////////////

private inline fun <reified T> Map<String, Any?>.tryLookupOptional(key: String, expectedType: JsonType): T? {
    // An absent key and an explicit JSON null both read as null here.
    val match = this[key]

    // Only a present value of the wrong class throws, and the exception names the key.
    if (match != null && match !is T) {
        throw JsonParseUnexpectedTypeForKeyException(expectedType, getJsonType(match), key, match)
    }

    return match as T?
}

/**
 * Throws JsonParseMissingKeyException for both a missing key and a null value. Any non-null value
 * is returned without a type check.
 */
fun Map<String, Any?>.tryLookupElement(key: String): Any = this[key] ?: throw JsonParseMissingKeyException(key, this)
/**
 * The required readers throw JsonParseMissingKeyException for a missing or null key, and
 * JsonParseUnexpectedTypeForKeyException for a value of the wrong class.
 */
fun Map<String, Any?>.tryLookupNumber(key: String): Number =
    tryLookupOptional(key, JsonType.NUMBER) ?: throw JsonParseMissingKeyException(key, this)
fun Map<String, Any?>.tryLookupString(key: String): String =
    tryLookupOptional(key, JsonType.STRING) ?: throw JsonParseMissingKeyException(key, this)
fun Map<String, Any?>.tryLookupBoolean(key: String): Boolean =
    tryLookupOptional(key, JsonType.BOOLEAN) ?: throw JsonParseMissingKeyException(key, this)
fun Map<String, Any?>.tryLookupObject(key: String): Map<String, Any> =
    tryLookupOptional(key, JsonType.OBJECT) ?: throw JsonParseMissingKeyException(key, this)
fun Map<String, Any?>.tryLookupElementArray(key: String): List<Any> =
    tryLookupOptional(key, JsonType.ARRAY) ?: throw JsonParseMissingKeyException(key, this)
/**
 * As with tryGetAsObjectArray, only the outer List is checked.
 */
fun Map<String, Any?>.tryLookupObjectArray(key: String): List<Map<String, Any>> =
    tryLookupOptional(key, JsonType.ARRAY) ?: throw JsonParseMissingKeyException(key, this)

/**
 * Returns the raw value or null, with no type check.
 */
fun Map<String, Any?>.tryLookupOptionalElement(key: String): Any? = this[key]
fun Map<String, Any?>.tryLookupOptionalNumber(key: String): Number? = tryLookupOptional(key, JsonType.NUMBER)
fun Map<String, Any?>.tryLookupOptionalString(key: String): String? = tryLookupOptional(key, JsonType.STRING)
fun Map<String, Any?>.tryLookupOptionalBoolean(key: String): Boolean? = tryLookupOptional(key, JsonType.BOOLEAN)
fun Map<String, Any?>.tryLookupOptionalObject(key: String): Map<String, Any>? = tryLookupOptional(key, JsonType.OBJECT)
fun Map<String, Any?>.tryLookupOptionalElementArray(key: String): List<Any>? = tryLookupOptional(key, JsonType.ARRAY)
fun Map<String, Any?>.tryLookupOptionalObjectArray(key: String): List<Map<String, Any>>? = tryLookupOptional(key, JsonType.ARRAY)

/**
 * A JsonParseResultException thrown while finding "schema" or inside CDMSchema.fromJson makes the
 * result Unrecognised, holding the entire map.
 */
fun Map<String, Any?>.tryGetSchema() = parseJsonCdmValue { CDMSchema.fromJson(tryLookupObject("schema")) }

fun Map<String, Any?>.toRawJson(): JsonElement = toRawJsonObject(this)

/**
 * This call resolves to the JsonElement overload of getJsonType. Strings return their content
 * without quotes, while every other kind returns Gson's JSON text, so a string "a" gives a but an
 * object gives {"k":1}.
 */
fun JsonElement.toRawString(): String = when (getJsonType(this)) {
    JsonType.STRING -> this.asString
    JsonType.NULL -> toString()
    JsonType.ARRAY -> toString()
    JsonType.OBJECT -> toString()
    JsonType.NUMBER -> toString()
    JsonType.BOOLEAN -> toString()
}

/**
 * Rebuilds a Gson element from the plain tree. Collection and the primitive arrays come before
 * Iterable and Sequence so their JsonArray can be created with a known size. Types not listed
 * throw InvalidObjectException.
 */
private fun toRawJson(x: Any?): JsonElement = when (x) {
    null -> JsonNull.INSTANCE
    is Number -> JsonPrimitive(x)
    is String -> JsonPrimitive(x)
    is Boolean -> JsonPrimitive(x)
    is Char -> JsonPrimitive(x)
    is Collection<*> ->
        x.fold(JsonArray(x.size), { acc, el -> acc.apply { add(toRawJson(el)) } })
    is Map<*, *> ->
        @Suppress("UNCHECKED_CAST") // impossible to confirm other than trying to do it.
        toRawJsonObject(x as Map<String, Any?>)

    is Array<*> ->
        x.fold(JsonArray(x.size), { acc, el -> acc.apply { add(toRawJson(el)) } })
    is ByteArray ->
        x.fold(JsonArray(x.size), { acc, el -> acc.apply { add(toRawJson(el)) } })
    is ShortArray ->
        x.fold(JsonArray(x.size), { acc, el -> acc.apply { add(toRawJson(el)) } })
    is IntArray ->
        x.fold(JsonArray(x.size), { acc, el -> acc.apply { add(toRawJson(el)) } })
    is LongArray ->
        x.fold(JsonArray(x.size), { acc, el -> acc.apply { add(toRawJson(el)) } })
    is FloatArray ->
        x.fold(JsonArray(x.size), { acc, el -> acc.apply { add(toRawJson(el)) } })
    is DoubleArray ->
        x.fold(JsonArray(x.size), { acc, el -> acc.apply { add(toRawJson(el)) } })
    is BooleanArray ->
        x.fold(JsonArray(x.size), { acc, el -> acc.apply { add(toRawJson(el)) } })
    is CharArray -> {
        // Each Char becomes a Gson primitive through the Char branch.
        x.fold(JsonArray(x.size), { acc, el -> acc.apply { add(toRawJson(el)) } })
    }
    is Iterable<*> ->
        x.fold(JsonArray(), { acc, el -> acc.apply { add(toRawJson(el)) } })
    is Sequence<*> ->
        x.fold(JsonArray(), { acc, el -> acc.apply { add(toRawJson(el)) } })
    else -> throw InvalidObjectException("Could not convert '${x::class.java}' to JsonElement")
}

/**
 * Member order follows the map's entry iteration order.
 */
private fun toRawJsonObject(x: Map<String, Any?>): JsonObject =
    x.entries.fold(JsonObject(), { o, (k, v) -> o.apply { add(k, toRawJson(v)) } })

/**
 * The input is always a map, so the result is the compact JSON text of an object.
 */
fun Map<String, Any?>.toRawJsonString(): String = toRawJson().toRawString()

/**
 * A hierarchy adapter makes subclasses of CDMTypedEntity use CdmTypeAdapter too. Each call
 * registers a new adapter instance.
 */
fun GsonBuilder.registerCdmTypes(): GsonBuilder = this.registerTypeHierarchyAdapter(CDMTypedEntity::class.java,
    CdmTypeAdapter()
)

/**
 * A recognised value writes its own JSON (a recognised null, kept for a null array entry, writes
 * null); an unrecognised one writes back the JSON it was read from.
 */
@JvmName("cdmValueToJsonObject")
fun <T : CDMToJson> CDMValue<T>.toJson(): Map<String, Any?>? = cdmNullableValueToJson()

/**
 * Distinct JVM names keep these same-named toJson extensions from clashing, since their receivers
 * erase to the same JVM types.
 */
@JvmName("cdmValueToJsonPrimitiveValue")
fun <T : CDMToJsonPrimitive> CDMValue<T>.toJson(): Any = cdmValueToJsonPrimitive()

fun <T : CDMToJsonPrimitive> CDMEnumValue<T>.toJson(): Any = cdmEnumValueToJson()

@JvmName("listCdmValueToJsonObjects")
fun <T : CDMToJson> List<CDMValue<T>>.toJson(): List<Map<String, Any?>?> = listCdmValueToJson()

@JvmName("listCdmEnumValueToJsonPrimitives")
fun <T : CDMToJsonPrimitive> List<CDMEnumValue<T>>.toJson(): List<Any> = listCdmEnumValueToJson()

/**
 * The functions of this file as static members, for the callers that name them Java-style
 * (`JsonExtensions.tryLookupElement(map, key)`).
 */
object JsonExtensions {
    // Each member only delegates to the extension function of the same name, so behaviour and
    // exceptions match exactly.
    @JvmStatic fun registerCdmTypes(builder: GsonBuilder): GsonBuilder = builder.registerCdmTypes()
    @JvmStatic fun toRawJson(json: Map<String, Any?>): JsonElement = json.toRawJson()
    @JvmStatic fun toRawString(json: JsonElement): String = json.toRawString()

    // Java callers see this overload as toJsonObject.
    @JvmStatic @JvmName("toJsonObject")
    fun <T : CDMToJson> toJson(value: CDMValue<T>): Map<String, Any?>? = value.toJson()
    @JvmStatic
    fun <T : CDMToJsonPrimitive> toJson(value: CDMEnumValue<T>): Any = value.toJson()

    @JvmStatic fun tryGetSchema(json: Map<String, Any?>): CDMValue<CDMSchema> = json.tryGetSchema()
    @JvmStatic fun tryGetAsString(json: Any): String = json.tryGetAsString()

    @JvmStatic fun tryLookupElement(json: Map<String, Any?>, key: String): Any = json.tryLookupElement(key)
    @JvmStatic fun tryLookupObject(json: Map<String, Any?>, key: String): Map<String, Any> = json.tryLookupObject(key)
    @JvmStatic fun tryLookupElementArray(json: Map<String, Any?>, key: String): List<Any> = json.tryLookupElementArray(key)
    @JvmStatic fun tryLookupObjectArray(json: Map<String, Any?>, key: String): List<Map<String, Any>> = json.tryLookupObjectArray(key)
    @JvmStatic fun tryLookupOptionalElement(json: Map<String, Any?>, key: String): Any? = json.tryLookupOptionalElement(key)
    @JvmStatic fun tryLookupOptionalObject(json: Map<String, Any?>, key: String): Map<String, Any>? = json.tryLookupOptionalObject(key)
    @JvmStatic fun tryLookupOptionalElementArray(json: Map<String, Any?>, key: String): List<Any>? = json.tryLookupOptionalElementArray(key)
    @JvmStatic fun tryLookupOptionalObjectArray(json: Map<String, Any?>, key: String): List<Map<String, Any>>? = json.tryLookupOptionalObjectArray(key)

    // The companion argument only selects which fromJson extension runs.
    @JvmStatic fun fromJson(type: String.Companion, json: Any): String = type.fromJson(json)
    @JvmStatic fun fromJson(type: UInt.Companion, json: Any): UInt = type.fromJson(json)

    // Unrecognised results keep the whole json map, as in the extension.
    @JvmStatic
    fun <M : Map<String, Any?>, T : Any> parseJsonCdmValue(json: M, parse: M.(M) -> T): CDMValue<T> =
        json.parseJsonCdmValue(parse)
}
