/*
 * Shows a list of account-uplift choices built from the UserAccountInformation stored in the
 * fragment's arguments. Each call to onLateralityChanged clears the container and rebuilds it. The
 * user's own-processor option appears for recipient or unknown accounts, one option per existing
 * dependent plus a new-dependent option appears for carer or unknown accounts, and a
 * temporary-user option appears in every case. Every option is a RoundedCornerButton followed by a
 * hidden help TextView recorded in helpTextViews, which onShowHelp later reveals. Choosing an
 * option logs an analytics choice and calls the host activity's EventListener, which onAttach
 * requires.
 */
package com.privario.nucleussmart.uplift.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.privario.cds.account.AccountUpliftInformation
import com.privario.cds.account.UserAccountInformation
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.ui.view.RoundedCornerButton
import com.privario.nucleussmart.core.util.FormatUtils
import com.privario.nucleussmart.onboarding.util.view.SharedElements
import com.privario.nucleussmart.uplift.R
import com.privario.nucleussmart.uplift.databinding.FragmentUpliftSelectionBinding
import com.privario.nucleussmart.uplift.model.AnalyticsAccountUpliftSelection
import com.privario.nucleussmart.uplift.screen.UpliftSelection
import com.privario.nucleussmart.uplift.util.component
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.ViewUtils

class UpliftSelectionFragment : BaseMvpFragment<UpliftSelection.View, UpliftSelection.Presenter>(),
    UpliftSelection.View, SharedElements {

    companion object {
        private const val ARG_USER_ACCOUNT_INFORMATION = "USER_ACCOUNT_INFORMATION"

        /**
         * The account information is stored as a Serializable argument and read back through the
         * userAccountInformation getter, so it survives the fragment being recreated from its
         * arguments.
         */
        fun newInstance(userAccountInformation: UserAccountInformation): UpliftSelectionFragment {
            return UpliftSelectionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_USER_ACCOUNT_INFORMATION, userAccountInformation)
                }
            }
        }
    }

    /**
     * Assigned in onAttach, so the selection callbacks can rely on it being set once the fragment
     * is attached.
     */
    private lateinit var eventListener: EventListener

    /**
     * Set only when the carer or unknown branch builds a new-dependent option, and cleared in
     * onDestroyView so the fragment holds no destroyed view.
     */
    private var newDependentButton: View? = null

    /**
     * Holds one help view per option added by addUserType, in the order the options were added, so
     * onShowHelp can show them all at once.
     */
    private val helpTextViews = mutableListOf<View>()

    override val bindingWrapper = ViewBindingWrapper(FragmentUpliftSelectionBinding::inflate)

    /**
     * Adds the button and then its help TextView to the container, so the views alternate button,
     * help, button, help. The help text starts GONE. The button is returned so a caller such as
     * the new-dependent branch can keep a reference to it.
     */
    private fun addUserType(
        title: String,
        description: String? = null,
        value: String? = null,
        helpText: String,
        onSelect: () -> Unit
    ): View {
        val roundedCornerButton = RoundedCornerButton(requireContext())
        roundedCornerButton.title = title
        roundedCornerButton.description = description
        roundedCornerButton.value = value
        roundedCornerButton.setOnSelectedListener(onSelect)
        userTypeContainer.addView(roundedCornerButton)
        roundedCornerButton.resetDefaultMargins()
        val textView = TextView(context).apply {
            text = helpText
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.onboarding_text_comment))
            setTextColor(ContextCompat.getColor(context, R.color.uplift_light_text))
            val marginHorizontal = resources.getDimensionPixelSize(R.dimen.onboarding_margin)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = marginHorizontal
                rightMargin = marginHorizontal
                bottomMargin = marginHorizontal
            }
            visibility = View.GONE
        }
        userTypeContainer.addView(textView)
        helpTextViews.add(textView)
        return roundedCornerButton
    }

    private val binding: FragmentUpliftSelectionBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Re-reads and casts the argument on every access; requireArguments throws if the fragment was
     * created without arguments, for example other than through newInstance.
     */
    private val userAccountInformation: UserAccountInformation
        get() = requireArguments().getSerializable(ARG_USER_ACCOUNT_INFORMATION) as UserAccountInformation

    private val userTypeContainer: LinearLayout
        get() = binding.containerUserType

    override fun createPresenter(): UpliftSelection.Presenter =
        component.upliftSelectionPresenter()

    override fun getSharedElements(): List<View> {
        // Empty when no new-dependent option was built, for example for an account that is only a
        // recipient.
        return if (newDependentButton == null) emptyList() else listOf(newDependentButton!!)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // `as?` yields null when the activity does not implement EventListener, and the elvis
        // operator then throws TargetCastException naming the activity and the expected interface.
        eventListener = activity as? EventListener ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        helpTextViews.clear()
        newDependentButton = null
    }

    /**
     * Clearing the help list and the container first keeps a repeated call from adding a second
     * set of options.
     */
    override fun onLateralityChanged(laterality: Laterality) {
        helpTextViews.clear()
        userTypeContainer.removeAllViews()

        // Any laterality other than Unilateral falls through to the bilateral strings.
        val isUnilateral = laterality is Laterality.Unilateral
        val titleTextId = if (isUnilateral) R.string.uplift_selection_title_unilateral else R.string.uplift_selection_title_bilateral
        val captionTextId = if (isUnilateral) R.string.uplift_selection_caption_unilateral else R.string.uplift_selection_caption_bilateral
        requireActivity().title = getString(titleTextId)
        binding.txtTitle.text = getString(captionTextId)
        val mineDescriptionId = if (isUnilateral) R.string.uplift_option_mine_description_unilateral else R.string.uplift_option_mine_description_bilateral
        val mineHelpId = if (isUnilateral) R.string.uplift_option_mine_help_unilateral else R.string.uplift_option_mine_help_bilateral

        // Copied into a local once, so the argument is read a single time and the selection
        // closures capture this same instance.
        val userAccountInformation = userAccountInformation

        // Add option to select own user type
        if (userAccountInformation.isRecipient || userAccountInformation.isUnknown) {
            addUserType(
                title = getString(R.string.uplift_option_mine_title),
                description = getString(mineDescriptionId),
                helpText = getString(mineHelpId),
                onSelect = {
                    component.provideUpliftAnalyticsLogger().logWhoseProcessorChoice(AnalyticsAccountUpliftSelection.MY_PROCESSOR)
                    SLog.i("Account uplift: selected mine")
                    eventListener.onUpliftConfirmed(AccountUpliftInformation(userAccountInformation.owner, null))
                }
            )
        }

        val existingDependentHelpId =
            if (isUnilateral) R.string.uplift_option_existing_dependent_help_unilateral else R.string.uplift_option_existing_dependent_help_bilateral

        // Add option per existing dependent
        if (userAccountInformation.isCarer || userAccountInformation.isUnknown) {
            // Each dependent becomes one option, and its closure passes that dependent as the
            // uplift owner.
            userAccountInformation.dependents.forEach {
                addUserType(
                    title = getString(R.string.uplift_option_existing_dependent_title),
                    value = getString(R.string.uplift_option_existing_dependent_value, it.cdmPerson.givenName, it.cdmPerson.familyName),
                    helpText = getString(existingDependentHelpId),
                    onSelect = {
                        component.provideUpliftAnalyticsLogger().logWhoseProcessorChoice(AnalyticsAccountUpliftSelection.EXISTING_CARED_PERSON)
                        SLog.i("Account uplift: selected existing dependent")
                        eventListener.onUpliftConfirmed(AccountUpliftInformation(it, null))
                    }
                )
            }

            val titleTextId: Int
            val helpId: Int

            // Determine text to use for new user
            if (userAccountInformation.dependents.isEmpty()) {
                titleTextId = R.string.uplift_option_new_dependent_title
                helpId =
                    if (isUnilateral) R.string.uplift_option_new_dependent_help_unilateral else R.string.uplift_option_new_dependent_help_bilateral
            } else {
                titleTextId = R.string.uplift_option_new_additional_dependent_title
                helpId =
                    if (isUnilateral) R.string.uplift_option_new_additional_dependent_help_unilateral
                    else R.string.uplift_option_new_additional_dependent_help_bilateral
            }

            // Add option for a new dependent
            newDependentButton = addUserType(
                title = getString(titleTextId),
                description = getString(R.string.uplift_option_new_dependent_description),
                helpText = getString(helpId),
                onSelect = {
                    component.provideUpliftAnalyticsLogger().logWhoseProcessorChoice(AnalyticsAccountUpliftSelection.NEW_CARED_PERSON)
                    eventListener.onCarerForNewRecipient(laterality)
                }
            )
            // Gives the button the shared_key_container transition name so getSharedElements can
            // supply it for a shared-element transition.
            ViewCompat.setTransitionName(newDependentButton!!, getString(R.string.shared_key_container))
        }

        val temporaryHelpId =
            if (isUnilateral) R.string.uplift_option_temporary_help_unilateral else R.string.uplift_option_temporary_help_bilateral

        // Add option to select temporary user
        addUserType(
            title = getString(R.string.uplift_option_temporary_title),
            description = getString(R.string.uplift_option_temporary_description),
            helpText = getString(temporaryHelpId),
            onSelect = {
                component.provideUpliftAnalyticsLogger().logWhoseProcessorChoice(AnalyticsAccountUpliftSelection.TEMPORARY_PERSON)
                SLog.i("Account uplift: selected temporary user")
                eventListener.onUpliftConfirmed(AccountUpliftInformation(null, null))
            }
        )
    }

    /**
     * Swaps the caption for the help title and hides the help button inside an animated change of
     * containerMain. It passes a second block to ViewUtils.animateChanges that makes every help
     * text visible within userTypeContainer.
     */
    override fun onShowHelp() {
        ViewUtils.animateChanges(binding.containerMain, {
            binding.txtTitle.text = getString(R.string.uplift_selection_help_title)
            binding.btnHelp.visibility = View.GONE
        }, {
            ViewUtils.animateChanges(userTypeContainer, {
                for (view in helpTextViews) {
                    view.visibility = View.VISIBLE
                }
            })

        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bilateral title is a placeholder until onLateralityChanged sets the title for the
        // actual laterality.
        requireActivity().title = getString(R.string.uplift_selection_title_bilateral)
        binding.btnHelp.text = FormatUtils.getUnderlinedString(getString(R.string.uplift_selection_btn_help))
        // The click is routed through presenter.handleHelp rather than changing the views here.
        binding.btnHelp.setOnClickListener {
            presenter.handleHelp()
        }
    }

    override fun showError(e: UpliftSelection.Error) {
        // The qualified super call picks UpliftSelection.View's implementation of showError.
        super<UpliftSelection.View>.showError(e)
    }

    /**
     * The host activity must implement this. onUpliftConfirmed receives the chosen owner, or null
     * for a temporary user. onCarerForNewRecipient receives the laterality for adding a new
     * dependent.
     */
    interface EventListener {
        fun onUpliftConfirmed(upliftInformation: AccountUpliftInformation)
        fun onCarerForNewRecipient(laterality: Laterality)
    }
}
