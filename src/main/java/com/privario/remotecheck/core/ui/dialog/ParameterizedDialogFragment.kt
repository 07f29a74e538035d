/*
 * Passes typed integer arguments for a dialog's title and description through the fragment's
 * arguments Bundle. putArguments stores each list as parallel int arrays of values and
 * ArgumentType ordinals, and getTitleArgs and getDescriptionArgs pair them back by index. Argument
 * can wrap a Locus by its ordinal.
 */
package com.privario.remotecheck.core.ui.dialog

import android.os.Bundle
import com.privario.remotecheck.core.ui.fragment.SimpleRemoteCheckGenericDialogFragment
import com.privario.remotecheck.core.utils.ensureArguments
import com.privario.sabretooth.model.Locus

open class ParameterizedDialogFragment : SimpleRemoteCheckGenericDialogFragment() {
    /**
     * Index i of each values array belongs with index i of its types array, and calling this again
     * replaces the arrays stored before.
     */
    fun putArguments(titleArgs: List<Argument>, descriptionArgs: List<Argument>): Bundle {
        return ensureArguments().apply {
            putIntArray(ARG_TITLE_ARGS_VALUES, titleArgs.map { it.value }.toIntArray())
            putIntArray(ARG_TITLE_ARGS_TYPES, titleArgs.map { it.type.ordinal }.toIntArray())

            putIntArray(ARG_DESCRIPTION_ARGS_VALUES, descriptionArgs.map { it.value }.toIntArray())
            putIntArray(ARG_DESCRIPTION_ARGS_TYPES, descriptionArgs.map { it.type.ordinal }.toIntArray())
        }
    }

    fun getDescriptionArgs(): List<Argument> {
        val values = requireArguments().getIntArray(ARG_DESCRIPTION_ARGS_VALUES) ?: intArrayOf()
        val types = requireArguments().getIntArray(ARG_DESCRIPTION_ARGS_TYPES) ?: intArrayOf()
        // A missing array reads as empty, and pairing stops at the shorter array: values [2, 5]
        // with types [0] give one Argument(2, LOCUS).
        return values.take(types.size).mapIndexed { i, value ->
            Argument(value, ArgumentType.values()[types[i]])
        }
    }

    fun getTitleArgs(): List<Argument> {
        val values = requireArguments().getIntArray(ARG_TITLE_ARGS_VALUES) ?: intArrayOf()
        val types = requireArguments().getIntArray(ARG_TITLE_ARGS_TYPES) ?: intArrayOf()
        return values.take(types.size).mapIndexed { i, value ->
            Argument(value, ArgumentType.values()[types[i]])
        }
    }

    /**
     * The Bundle holds these ordinals, so reordering the constants changes how saved arguments
     * decode.
     */
    enum class ArgumentType {
        /**
         * Locus type argument.
         */
        LOCUS
    }

    data class Argument(val value: Int, val type: ArgumentType) {
        constructor(locus: Locus) : this(locus.ordinal, ArgumentType.LOCUS)

        fun getLocus(): Locus {
            // Non-LOCUS arguments throw IllegalArgumentException.
            require(type == ArgumentType.LOCUS) { "Argument is not of Locus type" }
            return Locus.values[value]
        }
    }

    companion object {
        private const val ARG_TITLE_ARGS_VALUES = "title_args_values"
        private const val ARG_TITLE_ARGS_TYPES = "title_args_types"

        private const val ARG_DESCRIPTION_ARGS_VALUES = "description_args_values"
        private const val ARG_DESCRIPTION_ARGS_TYPES = "description_args_types"
    }
}
