package com.privario.sabretooth.service.base.notification

/**
 * An `OperationCancelledException` indicates that an in-progress operation
 * has been cancelled.
 */
class OperationCancelledException : Exception()
