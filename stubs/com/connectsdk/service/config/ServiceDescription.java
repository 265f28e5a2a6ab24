/*
 * Stand-in for ConnectSDK's com.connectsdk.service.config.ServiceDescription (not served): what a
 * discovery provider learnt about one service on one device.
 */
package com.connectsdk.service.config;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDescription {
    private String UUID;
    private String ipAddress;
    private int port;
    private String serviceID;
    private String friendlyName;
    private String locationXML;

    public ServiceDescription(String serviceID, String UUID, String ipAddress, int port) {
        this.serviceID = serviceID;
        this.UUID = UUID;
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public String getUUID() {
        return UUID;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public String getServiceID() {
        return serviceID;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getLocationXML() {
        return locationXML;
    }

    public void setLocationXML(String locationXML) {
        this.locationXML = locationXML;
    }

    /** The same service of the same device, whichever discovery pass described it. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ServiceDescription)) {
            return false;
        }
        ServiceDescription that = (ServiceDescription) other;
        return Objects.equals(serviceID, that.serviceID) && Objects.equals(UUID, that.UUID)
                && Objects.equals(ipAddress, that.ipAddress) && port == that.port;
    }

    @Override
    public int hashCode() {
        return Objects.hash(serviceID, UUID, ipAddress, port);
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("filter", serviceID);
            json.put("ipAddress", ipAddress);
            json.put("uuid", UUID);
            json.put("friendlyName", friendlyName);
            json.put("port", port);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
