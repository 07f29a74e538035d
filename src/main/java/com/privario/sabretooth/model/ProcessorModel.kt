/*
 * Ties each sound processor model to a numeric index, CDM type and form factor; the companion
 * exposes every entry so IndexedBy can find a model by index.
 */
package com.privario.sabretooth.model

import com.privario.cdm.CDMSoundProcessorType
import com.privario.sabretooth.util.IndexedBy

enum class ProcessorModel(override val index: Int, val type: CDMSoundProcessorType, val formFactor: FormFactor) : IndexedBy<Int> {
    /**
     * Indexes run 14, 17, 18, 15 rather than in declaration order, so an entry's ordinal never
     * equals its index.
     */
    CP1000(index = 14,  type = CDMSoundProcessorType.CP1000, formFactor = FormFactor.BTE),
    CP1001(index = 17,  type = CDMSoundProcessorType.CP1001, formFactor = FormFactor.BTE),
    CP1002(index = 18,  type = CDMSoundProcessorType.CP1002, formFactor = FormFactor.BTE),
    CP1150(index = 15,  type = CDMSoundProcessorType.CP1150, formFactor = FormFactor.OTE);

    // Looks up a model by its index
    companion object: IndexedBy.Finder<Int, ProcessorModel> {
        override val values: Array<ProcessorModel>
            get() = ProcessorModel.values()
    }
}
