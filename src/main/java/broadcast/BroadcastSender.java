package broadcast;

import android.content.Context;
import android.content.Intent;

/** Sends an app-internal broadcast: it is limited to this package. */
public final class BroadcastSender {

    private BroadcastSender() {
    }

    public static void send(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
