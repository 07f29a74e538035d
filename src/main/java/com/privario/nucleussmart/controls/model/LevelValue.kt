/*
 * Models a level control value as a sealed class with two variants, one of which also carries the
 * current audio input and its active state. The base class holds the shared level fields and
 * compares and hashes them. Each variant supplies isAvailable and hasMore, which override
 * ControlValue members, and extends equality and hashing with its own fields. copySubclass and the
 * per-variant copy functions give data-class-style copying, and isAdjustable folds availability,
 * clinical permission, sync and blocking into one check.
 */
package com.privario.nucleussmart.controls.model

import com.privario.nucleussmart.core.model.ControlValue
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal

sealed class LevelValue(
    val scale: LevelScale,
    val value: Int,
    val clinicalLevel: Int?,
    val isClinicallyAllowed: Boolean,
    val isSynced: Boolean,
    val canIncrease: Boolean,
    val canDecrease: Boolean,
    val unifiedChangeStrategy: UnifiedLevelChangeStrategy,
    val blockingState: BlockingState? = null
) : ControlValue() {

    /**
     * Copies this level with a new [value], keeping the concrete subclass and all other fields.
     */
    fun copySubclass(value: Int): LevelValue = when (this) {
        is Basic -> copy(value = value)
        is WithAudioSource -> copy(value = value)
    }

    /**
     * Requires the exact same runtime class, so a Basic never equals a WithAudioSource even when
     * every shared field matches; the subclass overrides call this first and then compare their
     * own fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other yields a null class here, so it returns false before the cast below can
        // run.
        if (javaClass != other?.javaClass) return false

        other as LevelValue

        if (scale != other.scale) return false
        if (value != other.value) return false
        if (clinicalLevel != other.clinicalLevel) return false
        if (isClinicallyAllowed != other.isClinicallyAllowed) return false
        if (isSynced != other.isSynced) return false
        if (canIncrease != other.canIncrease) return false
        if (canDecrease != other.canDecrease) return false
        if (unifiedChangeStrategy != other.unifiedChangeStrategy) return false
        if (blockingState != other.blockingState) return false

        return true
    }

    /**
     * Starts from value and folds in every field that equals compares, multiplying by 31 at each
     * step, with a null clinicalLevel or blockingState adding 0; for value 2 the first fold gives
     * 31 * 2 + scale.hashCode(). A null clinicalLevel and a clinicalLevel of 0 hash alike, which
     * is allowed because equals still tells them apart.
     */
    override fun hashCode(): Int {
        var result = value
        result = 31 * result + scale.hashCode()
        result = 31 * result + (clinicalLevel ?: 0)
        result = 31 * result + isClinicallyAllowed.hashCode()
        result = 31 * result + isSynced.hashCode()
        result = 31 * result + canIncrease.hashCode()
        result = 31 * result + canDecrease.hashCode()
        result = 31 * result + unifiedChangeStrategy.hashCode()
        result = 31 * result + (blockingState?.hashCode() ?: 0)
        return result
    }

    /**
     * True only when the level is available, clinically allowed, synced and not blocked;
     * canIncrease and canDecrease are not consulted, so a level can count as adjustable while both
     * directions are false.
     */
    fun isAdjustable() = isAvailable && isClinicallyAllowed && isSynced && blockingState == null

    /**
     * With only scale and value given, every flag defaults to false, the strategy to NONE and
     * blockingState to null, so isAdjustable returns false until isAvailable, isClinicallyAllowed
     * and isSynced are all set.
     */
    class Basic(
        scale: LevelScale,
        value: Int,
        clinicalLevel: Int? = null,
        isClinicallyAllowed: Boolean = false,
        isSynced: Boolean = false,
        canIncrease: Boolean = false,
        canDecrease: Boolean = false,
        changeStrategy: UnifiedLevelChangeStrategy = UnifiedLevelChangeStrategy.NONE,
        blockingState: BlockingState? = null,
        override val isAvailable: Boolean = false,
        override val hasMore: Boolean = false
    ) : LevelValue(
        scale,
        value,
        clinicalLevel,
        isClinicallyAllowed,
        isSynced,
        canIncrease,
        canDecrease,
        changeStrategy,
        blockingState
    ) {

        /**
         * Hand-written counterpart of a data-class copy; any field added to Basic or LevelValue
         * has to be threaded through here as well as through equals and hashCode.
         */
        fun copy(
            scale: LevelScale = this.scale,
            value: Int = this.value,
            clinicalLevel: Int? = this.clinicalLevel,
            isClinicallyAllowed: Boolean = this.isClinicallyAllowed,
            isSynced: Boolean = this.isSynced,
            canIncrease: Boolean = this.canIncrease,
            canDecrease: Boolean = this.canDecrease,
            changeStrategy: UnifiedLevelChangeStrategy = this.unifiedChangeStrategy,
            blockingState: BlockingState? = this.blockingState,
            isAvailable: Boolean = this.isAvailable,
            hasMore: Boolean = this.hasMore
        ): Basic = Basic(
            scale,
            value,
            clinicalLevel,
            isClinicallyAllowed,
            isSynced,
            canIncrease,
            canDecrease,
            changeStrategy,
            blockingState,
            isAvailable,
            hasMore
        )

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            // Shared fields are compared by the base class before the two properties that only
            // this variant holds.
            if (!super.equals(other)) return false

            other as Basic

            if (isAvailable != other.isAvailable) return false
            if (hasMore != other.hasMore) return false

            return true
        }

        override fun hashCode(): Int {
            // Extends the base hash with the two subclass properties, so objects equal under the
            // override above also hash alike.
            var result = super.hashCode()
            result = 31 * result + isAvailable.hashCode()
            result = 31 * result + hasMore.hashCode()
            return result
        }
    }

    /**
     * Same level fields as Basic plus the current audio input and its active state, both null by
     * default.
     */
    class WithAudioSource(
        scale: LevelScale,
        value: Int,
        clinicalLevel: Int? = null,
        isClinicallyAllowed: Boolean = false,
        isSynced: Boolean = false,
        canIncrease: Boolean = false,
        canDecrease: Boolean = false,
        changeStrategy: UnifiedLevelChangeStrategy = UnifiedLevelChangeStrategy.NONE,
        blockingState: BlockingState? = null,
        override val isAvailable: Boolean = false,
        override val hasMore: Boolean = false,
        val currentAudioInput: AudioInputVal? = null,
        val currentAudioInputState: StatusCurrentAudioInputActiveVal.Enum? = null
    ) : LevelValue(
        scale,
        value,
        clinicalLevel,
        isClinicallyAllowed,
        isSynced,
        canIncrease,
        canDecrease,
        changeStrategy,
        blockingState
    ) {

        /**
         * Also carries both audio fields across, so copySubclass on this variant changes only
         * value.
         */
        fun copy(
            scale: LevelScale = this.scale,
            value: Int = this.value,
            clinicalLevel: Int? = this.clinicalLevel,
            isClinicallyAllowed: Boolean = this.isClinicallyAllowed,
            isSynced: Boolean = this.isSynced,
            canIncrease: Boolean = this.canIncrease,
            canDecrease: Boolean = this.canDecrease,
            changeStrategy: UnifiedLevelChangeStrategy = this.unifiedChangeStrategy,
            blockingState: BlockingState? = this.blockingState,
            isAvailable: Boolean = this.isAvailable,
            hasMore: Boolean = this.hasMore,
            currentAudioInput: AudioInputVal? = this.currentAudioInput,
            currentAudioInputState: StatusCurrentAudioInputActiveVal.Enum? = this.currentAudioInputState
        ): WithAudioSource = WithAudioSource(
            scale,
            value,
            clinicalLevel,
            isClinicallyAllowed,
            isSynced,
            canIncrease,
            canDecrease,
            changeStrategy,
            blockingState,
            isAvailable,
            hasMore,
            currentAudioInput,
            currentAudioInputState
        )

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            // After the base comparison, the audio input and its state also take part in equality,
            // so two levels that differ only in source are unequal.
            if (!super.equals(other)) return false

            other as WithAudioSource

            if (isAvailable != other.isAvailable) return false
            if (hasMore != other.hasMore) return false
            if (currentAudioInput != other.currentAudioInput) return false
            if (currentAudioInputState != other.currentAudioInputState) return false

            return true
        }

        override fun hashCode(): Int {
            var result = super.hashCode()
            result = 31 * result + isAvailable.hashCode()
            result = 31 * result + hasMore.hashCode()
            // Null audio fields contribute 0, which matches equals treating two nulls as equal.
            result = 31 * result + (currentAudioInput?.hashCode() ?: 0)
            result = 31 * result + (currentAudioInputState?.hashCode() ?: 0)
            return result
        }
    }
}
