package com.privario.nucleussmart.core.util

import com.privario.spapi.`val`.FirmwareVersionVal

/**
 * Insert the given [css] to the html string
 */
fun String.insertHtmlStyle(css: String): String {
    val style = "<style type=\"text/css\">\n$css\n</style>"

    // Only the first style block is replaced; one without a closing tag is left as is and nothing
    // is added.
    return if (this.contains("<style") && this.contains("</style>")) {
        // Replace the existing style tag with the given style tag
        val currentStyleIndex = this.indexOf("<style")
        val endIndex = this.indexOf("</style>") + "</style>".length
        this.replaceRange(currentStyleIndex, endIndex, style).toString()
    } else {
        // Add the style tag
        this.replace("</head>", "$style\n</head>")
    }
}

fun FirmwareVersionVal.toFormattedString(): String {
    return "${productPlatform!!.get()}.${revision!!.get()}.${majorRevision!!.get()}.${minorRevision!!.get()}"
}
