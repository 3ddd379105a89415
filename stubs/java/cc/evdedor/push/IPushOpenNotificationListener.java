// Stand-in for the app's push module (the push SDK is not served): the listener for a tapped
// notification.
package cc.evdedor.push;

import android.content.Intent;

public interface IPushOpenNotificationListener {
    void onOpenNotification(Intent intent);
}
