/*
 * Generates a Markdown API specification and writes it to a file, working from example objects
 * through reflection. generateDocumentation writes the sections in a fixed order through one UTF-8
 * Writer: header, type aliases, example messages, shared schemas, then errors. writeCommunication
 * picks a renderer by the object's runtime type. writeSchema lists each property using its
 * Documentation, TypeName and SerializedName annotations, then prints the instance as JSON with
 * the shared Gson. The writer is closed only after the last section.
 */
package com.privario.clinical.communications.documentation

import com.privario.clinical.communications.model.SpapiIdArrayTypeDocument
import com.privario.clinical.communications.model.SpapiIdTypeDocument
import com.privario.clinical.communications.protocol.Base64DataTypeArrayDocument
import com.privario.clinical.communications.protocol.Base64DataTypeDocument
import com.privario.clinical.communications.protocol.BaseType
import com.privario.clinical.communications.protocol.ErrorIdentifiers
import com.privario.clinical.communications.protocol.TypeDocument
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import kotlin.ExperimentalStdlibApi
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaType
import kotlin.text.Charsets
import kotlin.text.trimIndent

@ExperimentalStdlibApi
class DocumentationGenerator {

    /**
     * HTML escaping is off so quotes and angle brackets in example values print literally, and
     * pretty printing indents the JSON inside the Markdown code blocks.
     */
    private val gson =
        Gson().newBuilder()
            .disableHtmlEscaping()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            .setPrettyPrinting()
            .create()

    /**
     * The `is` checks run in order, so an object that is both a TypeDocument and a BaseType gets
     * the type-document rendering; objects matching no branch write nothing. An empty
     * detailedExamples list makes first() throw NoSuchElementException.
     */
    private fun writeCommunication(writer: Writer, communication: Any, example: String? = null) =
        when (communication) {
            is TypeDocument -> writeTypeDocument(writer, communication)
            is BaseType -> writeSchema(writer, communication, communication.typeIdentifier)
            is DetailedExample -> {
                // The schema is taken from the first example; every example is written afterwards
                writeSchema(writer, communication.detailedExamples.first().example, detailedExamples = communication.detailedExamples)
            }
            else -> {}
        }

    /**
     * Does nothing unless the class is an enum; for each public field it writes the name, then the
     * constant's id on an indented line ending in two spaces, which is a Markdown hard line break.
     */
    private fun writeErrors(writer: Writer, errorIdentifiers: Class<ErrorIdentifiers>) {
        if (errorIdentifiers.isEnum) {
            for (enumConstant in errorIdentifiers.fields) {
                writeln(writer, "- ${enumConstant.name}")
                writeln(writer, "\n    ${errorIdentifiers.cast(enumConstant.get(errorIdentifiers)).id}  ")
                enumConstant.getAnnotation(Documentation::class.java)?.let {
                    writeln(writer, "    ${it.description.trimIndent()}")
                }
            }
        }
    }

    /**
     * With no followingContent this opens a titled json block, named when name is given; otherwise
     * it writes a closing fence and a quoted key before the JSON. Both modes end with a fence.
     */
    private fun writeExample(writer: Writer, communication: Any?, followingContent: String? = null, name: String? = null) {
        if (null == followingContent) {
            writeln(writer, if (null != name) "#### Example (${name}):" else "#### Example:")
            writeln(writer, "```json")
        } else {
            writeln(writer, "```")
            writer.write("\"${followingContent}\": ")
        }
        writeln(writer, gson.toJson(communication))
        writeln(writer, "```")
    }

    private fun writeHeader(writer: Writer) =
        writeln(writer, """# Clinical Communications over JSON Version 1.0.0

This is the Clinical Communications over JSON API. This protocol is intended to allow clinical clients to exchange 
messages and perform SPAPI operations and chat functions in real time over a data connection. 

In this specification, the "client" refers to end which initiates most of the requests (in the initial
use case, Custom Sound Pro) and "server" refers to the end responding to most of the 
requests (the Nucleus Smart App in the initial use case).

Communication is done by the sending and receiving of JSON formatted messages. Each of these messages has a 
`type_identifier` property, that uniquely identifies the type of the message and can be used during deserialization.

While names in the provided Kotlin model are camel case, the JSON properties should always be lower case and delimited by underscores. e.g.
`camelCase` becomes `camel_case`. 

Fields are mandatory unless marked "[optional]".

The host should be able to queue incoming messages and should only return an error if a request cannot be immediately 
executed if that execution would result an error (e.g. in the case of a disconnected sound processor). 

The host may process multiple messages at once and may return responses to messages and notifications out of order. 
The number of messages that can be executed at once and the conditions under which this is possible (e.g. processing 
being able to process SPAPI requests for multiple devices at the same time) is an implementation detail.     """)

    /**
     * The anchor id is the class's simple name, so a class Foo produces `### <a id="Foo"></a>Foo`
     * and can be linked as #Foo.
     */
    private fun writeSchema(writer: Writer, element: Any, typeIdentifier: String? = null, detailedExamples: List<DetailedExamplePart>? = null) {
        writeln(writer, "### <a id=\"${element::class.simpleName}\"></a>${element::class.simpleName}")
        element::class.annotations.filterIsInstance<Documentation>().firstOrNull()?.let {
            writeln(writer, it.description)
        }
        writeln(writer)

        if (typeIdentifier != null) {
            writeln(writer, "#### Type Identifier:")
            writeln(writer, "`${typeIdentifier}`")
            writeln(writer)
        }

        writeln(writer, "#### Schema:")
        // A member is dropped only when its Documentation annotation sets ignoreInSchema; members
        // with no annotation are kept. Functions pass this filter too but are skipped by the
        // KProperty check.
        element::class.members.filter {
            it.annotations.filterIsInstance<Documentation>().firstOrNull()?.ignoreInSchema?.not() ?: true
        }.forEach { kotlinProperty ->
            if (kotlinProperty is KProperty<*>) {
                // The SerializedName on the backing field sets the JSON name; a property without a
                // backing field falls back to its Kotlin name.
                val serializedName = kotlinProperty.javaField?.getAnnotation(SerializedName::class.java)?.value
                val name = serializedName ?: kotlinProperty.name
                // A nullable Kotlin type is what marks a field "[optional]" in the output.
                val optional = kotlinProperty.returnType.isMarkedNullable
                val type = kotlinProperty.returnType.javaType
                // Type label precedence: a TypeName annotation, then the simple name of a plain
                // class, then the full type name with its type arguments for generic types.
                val property = "\"${name}\": ${kotlinProperty.annotations.filterIsInstance<TypeName>().firstOrNull()?.typeName ?: if (type is Class<*>) type.simpleName else type.typeName}"
                writeln(
                    writer,
                    "`${property}`${if (optional) " [optional]" else " "}"
                )
                // Enum-typed properties also list their constants. A constant ACTIVE with no
                // SerializedName is printed as "- active".
                if (type is Class<*>) {
                    if (type.isEnum) {
                        for (enumConstant in type.fields) {
                            val enumSerializedName = enumConstant.getAnnotation(SerializedName::class.java)
                            val label = enumSerializedName?.value ?: enumConstant.name.lowercase()
                            writeln(writer, "- $label")
                            enumConstant.getAnnotation(Documentation::class.java)?.let { docAnnotation ->
                                writeln(writer, "\n    ${docAnnotation.description}")
                            }
                        }
                    }
                }
                writeln(writer)
                kotlinProperty.annotations.filterIsInstance<Documentation>().firstOrNull()?.let {
                    writeln(writer, it.description)
                }
                writeln(writer)
            }
        }

        // A schema shows the element itself as its single example unless detailed examples are
        // given; in that case each one is printed under its own name.
        if (null == detailedExamples)
            writeExample(writer, element)
        else {
            for (example in detailedExamples) {
                writeExample(writer, example.example, null, example.name)
            }
        }
    }

    /**
     * The heading and anchor come only from the TypeName annotation; a class without it gets the
     * text "null" in both.
     */
    private fun writeTypeDocument(writer: Writer, typeIdentifier: TypeDocument) {
        val typeName = typeIdentifier::class.annotations.filterIsInstance<TypeName>().firstOrNull()?.typeName
        writeln(writer, "### <a id=\"${typeName}\"></a>${typeName}")
        typeIdentifier::class.annotations.filterIsInstance<Documentation>().firstOrNull()?.let {
            writeln(writer, it.description)
        }
    }

    private fun writeln(writer: Writer) = writer.write("\n")
    private fun writeln(writer: Writer, string: String?) {
        writer.write(string)
        writer.write("\n")
    }

    /**
     * FileOutputStream creates the file or replaces what it holds; the section order here is the
     * order in the generated document.
     */
    fun generateDocumentation(outputFile: String) {
        val fileOutputStream = FileOutputStream(File(outputFile))
        val writer = OutputStreamWriter(fileOutputStream, Charsets.UTF_8)

        writeHeader(writer)

        writeln(writer)
        writeln(writer, "## Type Aliases")
        writeln(writer)
        listOf(SpapiIdTypeDocument(), SpapiIdArrayTypeDocument(), Base64DataTypeDocument(), Base64DataTypeArrayDocument()).forEach {
            writeln(writer)
            writeCommunication(writer, it)
        }
        writeln(writer)

        writeln(writer, "## Requests, Responses and Notifications")

        CapabilityDocumentation().allExamples.forEach {
            writeCommunication(writer, it)
        }

        BaseDocumentation().allExamples.forEach {
            writeCommunication(writer, it)
        }

        // Kept in a variable because the SPAPI examples and the schema section both use its first
        // device; an empty devices list makes first() throw.
        val deviceDocumentation = DeviceDocumentation()

        deviceDocumentation.allExamples.forEach {
            writeCommunication(writer, it)
        }

        SpapiDocumentation(deviceDocumentation.devices.first()).getAllExamples().forEach {
            writeCommunication(writer, it)
        }

        ChatDocumentation().allExamples.forEach {
            writeCommunication(writer, it)
        }

        writeln(writer, "## Schema")
        // These schemas are taken from sample instances, so a nested type appears only if one of
        // these objects is passed in.
        deviceDocumentation.devices.first().let {
            writeSchema(writer, it)
            writeSchema(writer, it.deviceNumber)
            writeSchema(writer, it.firmwareVersion)
            writeSchema(writer, deviceDocumentation.createDeviceUsageStatesNotification().first().deviceUsageStates.first())
        }

        writeln(writer, "## Errors")
        writeln(writer)
        // ErrorIdentifiers::class.java is passed as the class whose constants are listed.
        writeErrors(writer, ErrorIdentifiers::class.java)

        writer.close()
    }
}
