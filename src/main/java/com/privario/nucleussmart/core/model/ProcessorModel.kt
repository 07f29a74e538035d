/*
 * Maps processor model codes to enum entries through the shared IndexedBy finder; the only entry
 * is CP1000, indexed 14.
 */
package com.privario.nucleussmart.core.model

import com.privario.sabretooth.util.IndexedBy

/**
 * A list of Privario Processor models.
 */
enum class ProcessorModel(override val index: Int) : IndexedBy<Int> {

    CP1000(14);


    companion object : IndexedBy.Finder<Int, ProcessorModel> {

        override val values: Array<ProcessorModel>
            get() = ProcessorModel.values()
    }
}
