package com.jalsaria.app.ui.pushlocalresource;

import android.content.Context;

import app.cast.DeviceConnector;
import app.cast.base.ConnectListener;
import app.cast.service.ServiceCastDevice;
import app.localmusic.LocalMediaStoreFake;

import com.connectsdk.service.DLNAService;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.StandInTv;

/** The stand-in TV on 127.0.0.1, connected and made the current device, for the local media tests. */
final class LocalTv {
    private LocalTv() {
    }

    static StandInTv connect(Context ctx) throws Exception {
        // Port 0 is passed, and the port actually in use is read back with getListeningPort for
        // the service description.
        StandInTv tv = StandInTv.start("127.0.0.1", 0, "Stand-in TV", null);
        ServiceDescription desc = new ServiceDescription(DLNAService.ID, "standin-tv", "127.0.0.1", tv.getListeningPort());
        desc.setFriendlyName("Stand-in TV");
        ServiceCastDevice device = new ServiceCastDevice("127.0.0.1", new DLNAService(desc, new ServiceConfig(desc)));
        // The listener callbacks are empty, so success is detected by polling isConnected. A
        // failure shows only as waitFor's timeout.
        device.connect(ctx, new ConnectListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onPairingRequired() {
            }
        });
        LocalMediaStoreFake.waitFor(device::isConnected);
        DeviceConnector.getInstance().setCurrentDevice(device);
        return tv;
    }

    /** What the TV would fetch from the URL it was given. */
    static byte[] fetch(String url) throws Exception {
        // Reads the whole body into memory. An unreachable server or an HTTP error status throws,
        // which fails the calling test.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
