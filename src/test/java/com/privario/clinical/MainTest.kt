/*
 * Runs the program's main with one argument, a file path in a temporary folder, and checks the
 * Markdown written there: the title heading, the type-alias section with its SpapiId anchor,
 * backtick-quoted identifiers for the listed requests, and the JSON field "spapi_id": 305.
 */
package com.privario.clinical

import com.privario.clinical.communications.protocol.ChatTypeIdentifiers
import com.privario.clinical.communications.protocol.DevicesTypeIdentifiers
import com.privario.clinical.communications.protocol.SpapiTypeIdentifiers
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class MainTest {

    @get:Rule
    val folder = TemporaryFolder()

    @OptIn(ExperimentalStdlibApi::class)
    @Test
    fun writesTheProtocolDocumentToTheNamedFile() {
        // TemporaryFolder deletes the folder after the test, so the file does not exist before
        // main runs.
        val output = File(folder.root, "protocol.md")

        main(arrayOf(output.path))

        val document = output.readText()
        assertTrue(document.startsWith("# Clinical Communications over JSON Version 1.0.0"))
        assertTrue(document.contains("## Type Aliases"))
        assertTrue(document.contains("<a id=\"SpapiId\"></a>SpapiId"))
        // Every request the host serves is documented under its type identifier.
        (DevicesTypeIdentifiers.values().map { it.typeIdentifier } +
            SpapiTypeIdentifiers.WRITE_ATTRIBUTE_REQUEST.typeIdentifier +
            ChatTypeIdentifiers.MESSAGE_REQUEST.typeIdentifier
        ).forEach { assertTrue(it, document.contains("`$it`")) }
        assertTrue(document.contains("\"spapi_id\": 305"))
    }
}
