/*
 * Stand-in for ConnectSDK's com.connectsdk.service.config.ServiceConfig (not served): the
 * per-service settings, keyed by the service's UUID.
 */
package com.connectsdk.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceConfig {
    private final String serviceUUID;

    public ServiceConfig(ServiceDescription desc) {
        this.serviceUUID = desc.getUUID();
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("UUID", serviceUUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
