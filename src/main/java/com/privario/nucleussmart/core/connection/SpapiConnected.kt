/*
 * Binds BaseSpapiConnected to SpapiService and its nested Connector type.
 */
package com.privario.nucleussmart.core.connection

import com.privario.sabretooth.connection.BaseSpapiConnected

interface SpapiConnected : BaseSpapiConnected<SpapiService, SpapiService.Connector>
