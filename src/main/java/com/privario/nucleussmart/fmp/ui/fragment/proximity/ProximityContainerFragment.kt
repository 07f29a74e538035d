/*
 * Hosts the proximity screens and lets the presenter choose which child view is shown. The
 * presenter comes from the component and calls back one of the three show methods, and each passes
 * a tag and a factory to showFragment. The bilateral and unilateral views pass the same tag, while
 * the Bluetooth enabling view uses a tag of its own.
 */
package com.privario.nucleussmart.fmp.ui.fragment.proximity

import com.privario.nucleussmart.fmp.screen.FindMyProcessorProximityContainer
import com.privario.nucleussmart.fmp.ui.fragment.BaseContainerFragment
import com.privario.nucleussmart.fmp.util.getComponent

/**
 * This container wraps around both the bilateral and unilateral proximity fragment.
 * It also provides limited navigation in case there is an issue enabling Bluetooth.
 */
class ProximityContainerFragment :
    BaseContainerFragment<FindMyProcessorProximityContainer.View, FindMyProcessorProximityContainer.Presenter>(),
    FindMyProcessorProximityContainer.View {

    override fun createPresenter(): FindMyProcessorProximityContainer.Presenter {
        // The presenter is fetched from the dependency component reached through this fragment,
        // not constructed here.
        return getComponent(this).findMyProcessorProximityContainerPresenter()
    }

    override fun onShowBilateralProximityView() {
        showFragment(TAG_PROXIMITY) { BilateralProximityFragment.newInstance() }
    }

    override fun onShowUnilateralProximityView() {
        showFragment(TAG_PROXIMITY) { UnilateralProximityFragment.newInstance() }
    }

    override fun onShowEnableBleView() {
        showFragment(TAG_ENABLE_BLE) { EnableBleFragment.newInstance() }
    }

    override fun showError(e: FindMyProcessorProximityContainer.Error) {
        // The qualified super call uses the View interface's default showError rather than any
        // implementation inherited from the base container class.
        super<FindMyProcessorProximityContainer.View>.showError(e)
    }

    companion object {
        private const val TAG_PROXIMITY = "PROXIMITY"
        private const val TAG_ENABLE_BLE = "ENABLE_BLE"

        fun newInstance() = ProximityContainerFragment()
    }
}
