/*
 * Holds app-wide static state: a shared MainActivity reference, a card-alert flag that defaults to
 * true, and a helper that redirects server URLs.
 */
package com.bratevio.tussam.utils;

import com.bratevio.tussam.MainActivity;

public class Constants {

    public static MainActivity mainActivityReference;
    public static Boolean showAlertasTarjetas = true;

    /**
     * Points a server URL of the app at the server given in the system property "tussam.server"
     * (for example http://127.0.0.1:8080): its scheme, host and port are replaced and its path
     * kept. Without the property the URL is returned as it is.
     */
    public static String servidor(String url) {
        String servidor = System.getProperty("tussam.server");
        // The pattern matches only a lowercase scheme followed by "://"; any other URL comes back
        // unchanged.
        return servidor == null ? url : url.replaceFirst("^[a-z]+://[^/]+", servidor);
    }
}
