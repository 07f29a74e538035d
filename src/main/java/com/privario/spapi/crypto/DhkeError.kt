/*
 * Exception carrying the DHKE operation status that caused a failure.
 */
package com.privario.spapi.crypto

import com.privario.spapi.AtlasSpapiDhkeOperation

class DhkeError(val atlasSpapiDhkeStatus: AtlasSpapiDhkeOperation.Status) : Exception()
