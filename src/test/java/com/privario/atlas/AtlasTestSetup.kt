package com.privario.atlas

import android.content.Context
import android.net.Uri
import atlasserver.AtlasServer
import com.privario.account.AccountManager
import com.privario.account.AtlasAccountManager
import com.privario.atlas.simple.SimpleAtlasDao
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment

/**
 * The cloud client as the app's AppModule builds it (RetrofitAtlas on an AtlasConfig, an account
 * manager on the same store), pointed at the cloud server replacement on this machine.
 */
class AtlasTestSetup(val server: AtlasServer = AtlasServer().start()) {
    val context: Context = RuntimeEnvironment.getApplication()
    val atlasDao = SimpleAtlasDao(context)
    val atlas = RetrofitAtlas(config(server.url))
    val accountManager = AtlasAccountManager(atlas, atlasDao)

    fun config(url: String) = AtlasConfig(
        url = url,
        cdmRefClientId = CLIENT_ID,
        basicAuthParameters = AtlasConfig.BasicAuthParameters(CLIENT_ID, ""),
        atlasDao = atlasDao,
        loginHintSuffix = "@N7.c",
        cacheDirectory = context.cacheDir.also { it.mkdirs() },
        userAgent = USER_AGENT)

    /** Logs in as a browser would on the login page, and hands the redirect to the account manager. */
    fun logIn(username: String = "ann", password: String = "secret") {
        check(accountManager.processRedirect(Uri.parse(accountManager.loginRedirect(username, password))))
    }

    companion object {
        const val CLIENT_ID = "a71a51d5-0000-4000-8000-000000000001"
        const val USER_AGENT = "Nucleus Smart/5.0 (test)"
    }
}

/** The app-scheme redirect that the cloud server replacement's login page answers the given credentials with. */
fun AccountManager.loginRedirect(username: String = "ann", password: String = "secret"): String {
    val loginUrl = Uri.parse(loginUrl(null).blockingGet()).buildUpon()
        .appendQueryParameter("username", username)
        .appendQueryParameter("password", password)
        .build().toString()
    return OkHttpClient.Builder().followRedirects(false).build()
        .newCall(Request.Builder().url(loginUrl).build()).execute()
        .use { it.header("Location")!! }
}
