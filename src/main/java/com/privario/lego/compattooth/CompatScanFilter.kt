/*
 * Holds no fields or criteria; startScan takes a list of these.
 */
package com.privario.lego.compattooth

class CompatScanFilter
