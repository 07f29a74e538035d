package com.privario.cds

import java.net.URI
import java.net.URISyntaxException

/**
 * Represents a provider of URIs of interest for the CDS database.
 */
interface CdsRestUriProvider {
  /**
   * Fails when the relative path does not form a valid URI.
   */
  @Throws(URISyntaxException::class)
  fun cdsRestUri(pathRelativeToDb: String): URI
}
