/*
 * Zero-argument callback that restarts the given AtlasLogin presenter each time it is invoked.
 */
package com.privario.nucleussmart.pairing.screen

private class RestartAction(private val presenter: AtlasLogin.Presenter) : () -> Unit {
    override fun invoke() {
        presenter.restart()
    }

}
