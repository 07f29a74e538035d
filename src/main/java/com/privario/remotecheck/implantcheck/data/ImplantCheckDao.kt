package com.privario.remotecheck.implantcheck.data

/**
 * Combines [ImpedanceDao] and [ComplianceDao] for the ImplantCheck flow of Remote Check.
 */
interface ImplantCheckDao : ImpedanceDao, ComplianceDao
