package com.privario.cds

import com.privario.cdm.CDMSchema
import com.privario.cdm.fromJson

/**
 * Function to parse schema data from map into
 * [CDMSchema]
 */
internal class SchemaFromMap(
    private val schemaData: Map<String, Any?>
) : (Map<String, Any?>) -> CDMSchema {
    /**
     * The argument is ignored; every call parses the map given at construction, so repeated calls
     * return equal schemas.
     */
    override fun invoke(parseJsonCdmValue: Map<String, Any?>): CDMSchema = CDMSchema.fromJson(schemaData)
}
