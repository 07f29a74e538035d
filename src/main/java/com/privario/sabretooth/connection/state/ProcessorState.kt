package com.privario.sabretooth.connection.state

import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.model.Locus
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

abstract class ProcessorState(protected val processorDao: ProcessorDao, protected val locus: Locus) {
    abstract fun subscribeToChanges()
    abstract fun restore(): Completable

    // The current value of the subject is skipped, only later changes are saved
    protected fun <V : Any> BehaviorSubject<V>.persist(saver: ProcessorDao.(V) -> Completable): Completable
        = (if (hasValue()) skip(1) else this)
        .distinctUntilChanged()
        .concatMapCompletable {
            // Each save runs on the io scheduler; concatMapCompletable runs saves one after
            // another, in the order the changes were emitted.
            saver(processorDao, it).subscribeOn(Schedulers.io())
        }
}
