package com.privario.cds

import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRootIdentifier
import java.net.URI
import java.net.URISyntaxException
import java.util.UUID

/**
 * Contains information required by the CdsService in order to access its document sets
 *
 * @property userId The id of the conceptual user whose documents we are accessing
 * @property usernamePersonId The id of the conceptual user's username + sp info
 * @property privarioId the user's privarioId
 * @property recipientIdFromSp the userPartitionId on SP
 * @property atlasUrl the URI of the Atlas server housing the CDS. The host part should be of
 *   one of the following forms:
 *   * starting with `atlas-api.` (for Production)
 *   * starting with `atlas-api-$environment.` (for Non-Production)
 * @property isRecipient whether we are currently operating in recipient logic
 */
data class CdsContext(
    val userId: CDMRootIdentifier<CDMPerson>,
    val usernamePersonId: CDMRootIdentifier<CDMPerson>,
    val privarioId: String,
    val isRecipient: Boolean,
    val isClinician: Boolean,
    val recipientIdFromSp: UUID,
    val atlasUrl: URI,
) : CdsRestUriProvider {

    companion object {
        private const val ATLAS_API_PREFIX = "atlas-api"
        /**
         * Captures the environment between "atlas-api-" and ".service.example"; the dots are
         * unescaped, so they match any character.
         */
        private val atlasNonProdEnvironmentPattern = "$ATLAS_API_PREFIX-(.+).service.example".toRegex()
        /**
         * Matches every character a database name may not contain; the $ is escaped so the
         * template does not read it as interpolation.
         */
        private val illegalCharsPattern = "[^a-z0-9_\$()+/-]".toRegex()

        /**
         * Joins two path parts with exactly one slash unless the left part already ends in one,
         * e.g. "/a/" combine "b" gives "/a/b" and "" combine "cds" gives "/cds".
         */
        private infix fun String.combine(next: String): String {
            return if (this.endsWith('/')) {
                "$this$next"
            } else {
                "$this/$next"
            }
        }

        // Builds a context from raw string ids and an Atlas URL string.
        public fun create(
            userId: String,
            usernamePersonId: String,
            privarioId: String,
            isRecipient: Boolean,
            isClinician: Boolean,
            recipientIdFromSp: UUID,
            atlasUrl: String,
        ) = CdsContext(
            userId = CDMRootIdentifier(userId),
            usernamePersonId = CDMRootIdentifier(usernamePersonId),
            privarioId = privarioId,
            isRecipient = isRecipient,
            isClinician = isClinician,
            recipientIdFromSp = recipientIdFromSp,
            atlasUrl = URI.create(atlasUrl)
        )
    }

    private val atlasHost: String
    val cdsUri: URI
    val hashedRecipientId: HashedIdentifier<CDMPerson>
    val hashedRecipientUserNameId: HashedIdentifier<CDMPerson>

    init {
        // A URL without a parsable host fails construction here, so databaseName can rely on
        // atlasHost being set.
        atlasHost = requireNotNull(atlasUrl.host) {
            "Cds atlasUrl must have a valid host (was '$atlasUrl')"
        }
        val cds = URI.create(atlasUrl.toString().lowercase().replaceFirst("-api", "-couch"))
        cdsUri = URI(
            /* scheme = */ "wss",
            /* userInfo = */ cds.userInfo,
            /* host = */ cds.host,
            /* port = */ cds.port,
            /* path = */ cds.path combine "cds",
            /* query = */ cds.query,
            /* fragment = */ cds.fragment
        )
        // Both hashes pair an id with the same recipientIdFromSp.
        hashedRecipientId = HashedIdentifier(userId, CDMRootIdentifier(recipientIdFromSp))
        hashedRecipientUserNameId = HashedIdentifier(usernamePersonId, CDMRootIdentifier(recipientIdFromSp))
    }

    /**
     * Reuses the host, port and path of cdsUri but over https, so REST paths sit under ".../cds/".
     */
    @Throws(URISyntaxException::class)
    override fun cdsRestUri(pathRelativeToDb: String): URI {
        return URI(
            "https",
            /* userInfo = */ cdsUri.userInfo,
            /* host = */ cdsUri.host,
            /* port = */ cdsUri.port,
            /* path = */ cdsUri.path combine pathRelativeToDb,
            /* query = */ cdsUri.query,
            /* fragment = */ cdsUri.fragment
        )
    }

    /**
     * For host "atlas-api-qa.service.example", privarioId "AB1" and DEMO mode, this gives
     * "cds-ab1-qa-demo"; a host matching neither form yields "unknown".
     */
    fun databaseName(mode: CdsMode): String {
        val host = atlasHost.lowercase()
        val env = when {
            // The trailing dot keeps "atlas-api-env." hosts from being taken as production.
            host.startsWith("$ATLAS_API_PREFIX.") -> "prod"
            else -> atlasNonProdEnvironmentPattern.find(host)?.groupValues?.getOrNull(1) ?: "unknown"
        }
        val suffix = when (mode) {
            CdsMode.REAL -> ""
            CdsMode.DEMO -> "-demo"
        }
        // Database names may only contain lowercase letters, digits and _$()+-/
        val name = buildString {
            append("cds") // prefix
            append("-$privarioId")
            append("-$env")
            append(suffix) // for demo mode
        }
        // The privarioId may carry uppercase letters, so lowercasing must come before stripping or
        // they would be dropped.
        val lowercase = name.lowercase()
        return lowercase.replace(illegalCharsPattern, "")
    }
}
