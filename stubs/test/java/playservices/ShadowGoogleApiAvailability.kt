/*
 * Stand-in for the phone's Google Play services, for the tests and the start command: a Robolectric shadow of the
 * Play services library's GoogleApiAvailability. Robolectric's device has no genuine Play services (the library reads
 * SERVICE_INVALID there); a test that names this shadow in its @Config gets the [status] it sets, by default
 * Play services present and current (SUCCESS). Nothing else of the library is replaced.
 */
package playservices

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

@Implements(GoogleApiAvailability::class)
class ShadowGoogleApiAvailability {

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = status

    companion object {
        /** The Play services status the phone reports, a [ConnectionResult] code. */
        @JvmStatic
        var status = ConnectionResult.SUCCESS

        @Resetter
        @JvmStatic
        fun reset() {
            status = ConnectionResult.SUCCESS
        }
    }
}
