/*
 * Runs the documentation generator and writes its output to the file named by the first
 * command-line argument.
 */
package com.privario.clinical

import com.privario.clinical.communications.documentation.DocumentationGenerator
import java.io.IOException

@ExperimentalStdlibApi
@Throws(IOException::class, IllegalAccessException::class)
fun main(args: Array<String>) {

    // Any arguments after the first are ignored.
    val outputFileName = if (args.isNotEmpty()) { args[0] } else { "clinical-communications.md" }

    val documentationGenerator = DocumentationGenerator()
    documentationGenerator.generateDocumentation(outputFileName)
}
