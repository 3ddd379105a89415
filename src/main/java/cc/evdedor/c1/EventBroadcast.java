/*
 * Sends a serializable event under an action, limited to this app's package. A Receiver subclass
 * turns each received intent back into a call on its listener through dispatch. Each Receiver
 * holds at most one platform receiver: registering again first drops the old one, and
 * unregistering when none is held does nothing.
 */
package cc.evdedor.c1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import cc.evdedor.c2.util.BroadCastHelper;

/**
 * Carries an event family (web socket, device, firmware version, ...) as app-internal broadcasts,
 * so that both processes hear it; each receiver hands the events to one listener on the main
 * thread.
 */
public class EventBroadcast {
    private static final String EXTRA_EVENT = "event";

    public static void send(Context context, String action, Serializable event) {
        Intent intent = new Intent(action);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_EVENT, event);
        context.sendBroadcast(intent);
    }

    public abstract static class Receiver<L> {
        private final Context context;
        private final String action;
        private BroadcastReceiver receiver;

        protected Receiver(Context context, String action) {
            // Registration and unregistration both use this application context, so the caller's
            // own context is not kept.
            this.context = context.getApplicationContext();
            this.action = action;
        }

        protected abstract void dispatch(L listener, Object event);

        public void registerEventReceiver(L listener) {
            unregisterEventReceiver();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The event arrives as a plain Object, so dispatch must cast it to the type
                    // its action carries.
                    dispatch(listener, intent.getSerializableExtra(EXTRA_EVENT));
                }
            };
            BroadCastHelper.registerReceiver(context, receiver, action);
        }

        public void unregisterEventReceiver() {
            if (receiver != null) {
                BroadCastHelper.unRegisterReceiver(context, receiver);
                receiver = null;
            }
        }
    }
}
