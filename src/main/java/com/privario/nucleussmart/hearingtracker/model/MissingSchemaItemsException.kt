package com.privario.nucleussmart.hearingtracker.model

/** Thrown when a schema does not contain any Items */
class MissingSchemaItemsException :
    DataLogSchemaException("Invalid schema: no Items found")
