package com.privario.cds

import androidx.annotation.VisibleForTesting
import com.privario.account.AccountManager
import com.privario.cdm.CDMClient
import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class Cds(
    private val databaseFactory: DatabaseFactory,
    private val syncScheduler: CdsSynchronisationScheduler,
    private val appVersionName: String,
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) internal val mode: CdsMode,
    clientId: CDMRootIdentifier<out CDMClient>,
    private val initialContext: Maybe<CdsContext>,
    private val applicationState: Observable<ApplicationState>,
    private val accountManager: AccountManager
) {

    @Volatile
    private var isInitialised = false

    @Volatile
    private var state: CdsInstance? = null

    /**
     * The unchecked cast drops the out projection so the identifier can be handed to
     * CdsInstance.create.
     */
    private val clientId = clientId as CDMRootIdentifier<CDMClient>

    private val stateSubject = BehaviorSubject.create<Option<CdsInstance>>()

    /**
     * startWith runs maybeInstance on first subscription, which triggers initialisation;
     * distinctUntilChanged drops the repeat when that initial value equals the one setState
     * pushes.
     */
    val stateObservable: Observable<Option<CdsInstance>> = stateSubject
        .startWith(maybeInstance().toOptionalSingle().toObservable())
        .distinctUntilChanged()

    /**
     * Reads the volatile field at subscription time; a null state gives an empty Maybe rather than
     * an error.
     */
    private val maybeState = Maybe.fromCallable<CdsInstance> { state }

    fun maybeInstance(): Maybe<CdsInstance> {
        return if (isInitialised) {
            // Already initialised, so just use the current state
            maybeState
        } else {
            // The initialisation state is read again on each subscription, so a change made
            // after this call is seen.
            //
            // Only the first thread to subscribe after creating the instance will actually
            // perform the initialisation. This operation is idempotent.
            Single.fromCallable { isInitialised }
                .flatMapMaybe { isInitialisedOnSubscription ->
                    if (isInitialisedOnSubscription) {
                        // Another thread has already called this before us
                        maybeState
                    } else {
                        // The context is loaded only when no other subscription has initialised
                        // first; an empty initialContext completes without setting a context, so
                        // the flag stays false and a later subscription loads it again.
                        initialContext
                            // Use flatMapCompletable to return then forward only when we are the
                            // first subscriber. This prevents multiple subscribers attempting to
                            // initialise
                            .flatMapCompletable {
                                // Locks the Cds object, the same monitor setContext takes, so the
                                // check and the set of isInitialised cannot interleave with a
                                // concurrent setContext.
                                synchronized(this) {
                                    if (!isInitialised) {
                                        isInitialised = true
                                        // setContext returns a Completable that runs under its own
                                        // lock later; the flag is set here first so a second
                                        // subscriber arriving in between takes the else branch.
                                        setContext(it)
                                    } else {
                                        // Some other code has set the context already
                                        Completable.complete()
                                    }
                                }
                            }
                            .onErrorComplete {
                                // A failed load still marks the instance initialised, so later
                                // calls return the current state, which is usually empty, instead
                                // of retrying the load.
                                isInitialised = true
                                SLog.e("CDS: error loading initial context", it)
                                true
                            }
                            // Start the maybeState chain
                            .andThen(maybeState)
                    }
                }
        }
    }

    fun scheduleOneTimeSync(trigger: CdsSynchronisationScheduler.Trigger) {
        // With no instance the trigger is dropped, not queued.
        state?.run { syncScheduler.scheduleOneTimeSync(trigger) }
    }

    /**
     * Should be called any time the Atlas URL changes to either create a database for the new
     * environment, switch to the correct database, or to set the [CdsInstance] to "empty".
     */
    fun setContext(context: CdsContext?) =
        Completable.fromAction {
            synchronized(this) {
                // Marking initialised here stops a pending initialContext load from overwriting a
                // context set explicitly.
                isInitialised = true
                val state = state
                when {
                    context == null && state == null -> SLog.d("CDS: context unchanged -- still null")

                    context == null -> {
                        SLog.i("CDS: setting context to null")
                        setState(null)
                    }

                    // Equal contexts keep the current instance, so its database is not disposed
                    // and recreated.
                    state != null && context == state.context -> SLog.d("CDS: context unchanged")

                    else -> {
                        SLog.i("CDS: changing context. Using Atlas env %s", context.atlasUrl)
                        var cdsInstance: CdsInstance? = null
                        // blockingGet runs on the subscribing thread while holding the lock, so a
                        // slow create blocks other setContext and initialisation calls.
                        try {
                            cdsInstance = CdsInstance.create(
                                databaseFactory,
                                appVersionName,
                                clientId,
                                context,
                                applicationState,
                                accountManager,
                                syncScheduler,
                                mode
                            ).blockingGet()
                        } catch (e: Exception) {
                            // A failed create still replaces the old instance with null, leaving
                            // the state empty rather than on the previous environment.
                            SLog.issue("Cds", "Create instance", "Fail to create Cds instance.", e)
                        }
                        setState(cdsInstance)
                    }
                }
            }
        }

    private fun setState(value: CdsInstance?) {
        // Identity with the current value is skipped so the live instance is not disposed and no
        // duplicate is emitted.
        if (state == value) {
            return
        }
        // The old instance is disposed before the new one is published, so observers never see an
        // instance that is already disposed.
        state?.dispose()
        state = value
        stateSubject.onNext(value.toOption())
    }

    /**
     * Executes a flatMap operation on a [CdsInstance] fetched from [maybeInstance]
     */
    fun <T> withInstance(
        action: (CdsInstance) -> Maybe<T>
    ): Maybe<T> {
        return maybeInstance()
            .flatMap { instance -> action(instance) }
    }

    /**
     * Executes a completable with the argument being a [CdsInstance]
     *
     * @property ifNoInstance perform an action on Completable if the [CdsInstance] is null
     * @property action perform an action on Completable with non-null [CdsInstance]
     */
    fun withInstanceCompletable(
        ifNoInstance: () -> Completable,
        action: (CdsInstance) -> Completable
    ): Completable {
        // toOptionalSingle turns an empty Maybe into Option.Empty, so ifNoInstance runs instead of
        // completing silently.
        val optionInstance = maybeInstance().toOptionalSingle()
        return optionInstance.flatMapCompletable { maybeCdsInstance ->
            when (maybeCdsInstance) {
                Option.Empty -> ifNoInstance()
                is Option.Just -> action(maybeCdsInstance.value)
            }
        }
    }

    /**
     * Executes a completable with the argument being a [CdsInstance]
     *
     * If there is no [CdsInstance] then it completes immediately
     */
    fun withInstanceCompletable(action: (CdsInstance) -> Completable) =
        maybeInstance().flatMapCompletable { action(it) }

    /**
     * Executes an Observable with the argument being a [CdsInstance]
     *
     * @property action perform an action on Observable with non-null [CdsInstance]
     */
    fun <T> withInstanceObservable(action: (CdsInstance) -> Observable<T>): Observable<T> =
        maybeInstance()
            .flatMapObservable { action(it) }

    /**
     * Executes a Single using a [CdsInstance]. If there is no CdsInstance then the single is
     * completed with the default value.
     */
    fun <T> withInstanceSingle(defaultIfNoInstance: T, action: (CdsInstance) -> Single<T>) =
        maybeInstance()
            .flatMapSingleElement { action(it) }
            .toSingle(defaultIfNoInstance)

    /**
     * The default is computed lazily, only when there is no instance.
     */
    fun <T> withInstanceSingle(defaultIfNoInstance: () -> T, action: (CdsInstance) -> Single<T>) =
        maybeInstance()
            .flatMapSingleElement { action(it) }
            .switchIfEmpty(Single.fromCallable { defaultIfNoInstance() })

    /**
     * Executes a single using a [CdsInstance]. If there is no CdsInstance then we do not proceed
     * any further
     */
    fun <T> withInstanceSingleElement(action: (CdsInstance) -> Single<T>) =
        maybeInstance()
            .flatMapSingleElement { action(it) }

    /**
     * Returns an Observable using the provided [action].
     * If the cds instance was never found then an empty Observable is returned.
     *
     * Note that if the instance would be null it will not be recreated. It will, however, be
     * recreated if the URL changes.
     */
    fun <T> withInstanceSwitchObservable(action: (CdsInstance) -> Observable<T>): Observable<T> {
        // switchMap disposes the inner Observable of the previous instance whenever the state
        // changes, including when it changes to empty.
        return stateObservable
            .switchMap { it.toNullable()?.let(action) ?: Observable.empty() }
    }

    /**
     * Returns a Maybe using the provided [action].
     * If the cds instance was never found then an empty Maybe is returned.
     */
    fun <T> withInstanceValue(action: (CdsInstance) -> T): Maybe<T> =
        maybeInstance()
            .map { action(it) }
}
