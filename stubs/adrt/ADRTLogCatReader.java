package adrt;

import android.content.Context;

/**
 * Stand-in for the log forwarder of the phone IDE the game was written in (a host program, not
 * part of this project). Outside that IDE there is nothing to forward to, so it does nothing.
 */
public class ADRTLogCatReader {
    public static void onContext(Context context, String ide) {
    }
}
