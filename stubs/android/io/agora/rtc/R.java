// Stand-in for the R class of the Agora RTC SDK's library package (its AAR is not on the build):
// the SDK's one resource, app_name, is merged into the app's resource table, as the build of an
// app with the AAR would do.
package io.agora.rtc;

public final class R {
    public static final class string {
        public static final int app_name = com.shopleandco.R.string.app_name;
    }
}
