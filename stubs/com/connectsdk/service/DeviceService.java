/*
 * Stand-in for ConnectSDK's com.connectsdk.service.DeviceService (not served): one service of one
 * device and its connection. The device is reached over HTTP at the address its discovery gave
 * (ServiceDescription ip and port): POST /connect (form field pin when pairing), POST /play
 * (url, title, mime, description, icon) and POST /stop. 200 is success; 401 on /connect means
 * the device asks for a PIN. Answers reach the listeners on the main thread.
 */
package com.connectsdk.service;

import com.connectsdk.core.Util;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class DeviceService {

    public enum PairingType {
        NONE,
        FIRST_SCREEN,
        PIN_CODE
    }

    public interface DeviceServiceListener {
        void onCapabilitiesUpdated(DeviceService service, List<String> added, List<String> removed);

        void onConnectionSuccess(DeviceService service);

        void onConnectionFailure(DeviceService service, Error error);

        void onDisconnect(DeviceService service, Error error);

        void onPairingRequired(DeviceService service, PairingType pairingType, Object pairingData);
    }

    protected ServiceDescription serviceDescription;
    protected ServiceConfig serviceConfig;
    protected DeviceServiceListener listener;
    protected boolean connected;

    public DeviceService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        this.serviceDescription = serviceDescription;
        this.serviceConfig = serviceConfig;
    }

    public ServiceDescription getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(ServiceDescription serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public String getServiceName() {
        return serviceDescription.getServiceID();
    }

    public DeviceServiceListener getListener() {
        return listener;
    }

    public void setListener(DeviceServiceListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        sendConnect(null);
    }

    public void sendPairingKey(String pairingKey) {
        sendConnect(pairingKey);
    }

    private void sendConnect(final String pin) {
        send("/connect", pin == null ? new String[0] : new String[]{"pin", pin}, new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object object) {
                connected = true;
                if (listener != null) {
                    listener.onConnectionSuccess(DeviceService.this);
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener == null) {
                    return;
                }
                if (error.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED && pin == null) {
                    listener.onPairingRequired(DeviceService.this, PairingType.PIN_CODE, null);
                } else {
                    listener.onConnectionFailure(DeviceService.this, error);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        if (listener != null) {
            Util.runOnUI(() -> {
                if (listener != null) {
                    listener.onDisconnect(DeviceService.this, null);
                }
            });
        }
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("class", getClass().getSimpleName());
            json.put("description", serviceDescription.toJSONObject());
            json.put("config", serviceConfig.toJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * POSTs the form fields (name, value, name, value ...) to the device in the background and
     * answers on the main thread.
     */
    protected void send(final String path, final String[] form, final ResponseListener<Object> responseListener) {
        Util.runInBackground(() -> {
            ServiceCommandError error = null;
            String body = null;
            try {
                URL url = new URL("http://" + serviceDescription.getIpAddress() + ":" + serviceDescription.getPort() + path);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                StringBuilder data = new StringBuilder();
                for (int i = 0; i + 1 < form.length; i += 2) {
                    if (form[i + 1] == null) {
                        continue;
                    }
                    if (data.length() > 0) {
                        data.append('&');
                    }
                    data.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
                if (code != HttpURLConnection.HTTP_OK) {
                    error = new ServiceCommandError(code, body, null);
                }
                connection.disconnect();
            } catch (IOException e) {
                error = new ServiceCommandError(0, String.valueOf(e.getMessage()), e);
            }
            final ServiceCommandError result = error;
            final String answer = body;
            if (responseListener != null) {
                Util.runOnUI(() -> {
                    if (result == null) {
                        responseListener.onSuccess(answer);
                    } else {
                        responseListener.onError(result);
                    }
                });
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
