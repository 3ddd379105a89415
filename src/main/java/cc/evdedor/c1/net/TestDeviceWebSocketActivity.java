/*
 * Test screen with a single button that gets the DeviceWebSocketManager for this activity and
 * calls connect on it, so each tap calls connect again.
 */
package cc.evdedor.c1.net;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cc.evdedor.c1.R;
import cc.evdedor.c1.deviceNew.webSocket.DeviceWebSocketManager;

public class TestDeviceWebSocketActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_device_web_socket);

        findViewById(R.id.btn_connect_device_ws).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceWebSocketManager deviceWebSocketManager = DeviceWebSocketManager.getInstance(TestDeviceWebSocketActivity.this);
                deviceWebSocketManager.connect();
            }
        });

    }
}
