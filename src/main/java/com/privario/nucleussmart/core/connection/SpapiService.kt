package com.privario.nucleussmart.core.connection

import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.wfu.WfuSpapiService

/**
 * Service interface for device interactions
 */
interface SpapiService : BaseSpapiService, WfuSpapiService {

    /**
     * Connector interface for binding to [SpapiService]
     */
    interface Connector : BaseSpapiService.Connector<SpapiService>
}
