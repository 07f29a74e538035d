/*
 * Maps the GraphQL ID scalar to a Kotlin String so the Apollo client can type ID fields.
 */
package com.privario.remotecheck.payments.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType  : ScalarType {

  /**
   * Built-in String
   */

  ID {
    override fun typeName(): String = "ID"

    override fun className(): String = "kotlin.String"
  }

}
