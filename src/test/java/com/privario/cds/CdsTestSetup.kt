package com.privario.cds

import com.privario.atlas.AtlasTestSetup
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cds.job.CdsJobServiceSynchronisationScheduler
import com.privario.sabretooth.model.ApplicationState
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.UUID

/**
 * The data store as the app's AppModule builds it (Cds on a DatabaseFactory, the job scheduler and
 * the account manager), with the cloud client pointed at the server replacement.
 */
class CdsTestSetup(
    val atlas: AtlasTestSetup = AtlasTestSetup(),
    applicationState: Observable<ApplicationState> = Observable.never()
) {
    val usernamePersonId: UUID = UUID.randomUUID()
    val owner = CDMRootIdentifier<CDMIdentifiableEntity>(usernamePersonId)
    val cds = Cds(
        DatabaseFactory(atlas.context),
        CdsJobServiceSynchronisationScheduler(atlas.context),
        "5.0.220100.65",
        CdsMode.REAL,
        CDMStaticIdentifiers.Clients.SABRETOOTH,
        Maybe.empty(),
        applicationState,
        atlas.accountManager)

    /** A recipient's context: the user's own person is the root of the data. */
    fun context(privarioId: String = "P1", atlasUrl: String = atlas.server.url) = CdsContext.create(
        userId = UUID.randomUUID().toString(),
        usernamePersonId = usernamePersonId.toString(),
        privarioId = privarioId,
        isRecipient = true,
        isClinician = false,
        recipientIdFromSp = UUID.randomUUID(),
        atlasUrl = atlasUrl)

    fun open(context: CdsContext = context()): CdsInstance {
        cds.setContext(context).blockingAwait()
        return cds.maybeInstance().blockingGet()
    }
}
