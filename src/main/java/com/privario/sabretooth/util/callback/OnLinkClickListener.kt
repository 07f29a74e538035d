/*
 * Callback interface that receives the URL string of a clicked link.
 */
package com.privario.sabretooth.util.callback

public interface OnLinkClickListener {

    fun onLinkClick(url: String)

}
