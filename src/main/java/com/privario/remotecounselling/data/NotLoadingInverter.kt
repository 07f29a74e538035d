/*
 * Function object that negates a loading flag to mean not loading.
 */
package com.privario.remotecounselling.data

private object NotLoadingInverter : (Boolean) -> Boolean {
    override fun invoke(isLoading: Boolean) = !isLoading
}
