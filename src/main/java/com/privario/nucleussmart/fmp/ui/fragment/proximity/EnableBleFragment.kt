/*
 * Displays a rationale and a button asking the user to turn Bluetooth on, replacing the texts of
 * an inflated settings layout. Tapping the button sends the system ACTION_REQUEST_ENABLE intent
 * through startSafeIntent. An empty presenter backs the screen, so it keeps no state of its own.
 */
package com.privario.nucleussmart.fmp.ui.fragment.proximity

import android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.privario.nucleussmart.core.startSafeIntent
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.FragmentFindMyProcessorSettingsBinding
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment

class EnableBleFragment : BaseMvpFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    /**
     * Returns the shared Screen.EmptyPresenter object rather than a new instance, since there is
     * no logic to drive.
     */
    override fun createPresenter(): Screen.EmptyPresenter = Screen.EmptyPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_find_my_processor_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentFindMyProcessorSettingsBinding.bind(view)

        // The layout's default texts are overwritten here with the Bluetooth rationale and button
        // label.
        binding.textRationale.setText(R.string.find_my_processor_proximity_turn_ble_on_message)
        binding.btnGoToSettings.setText(R.string.find_my_processor_proximity_turn_ble_on)
        binding.btnGoToSettings.setOnClickListener {
            // The intent's result is not observed, so this fragment does not react to the user's
            // answer.
            startSafeIntent(Intent(ACTION_REQUEST_ENABLE))
        }
    }

    companion object {

        fun newInstance(): EnableBleFragment = EnableBleFragment()
    }

}
