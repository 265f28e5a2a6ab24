/*
 * Stand-in for ConnectSDK's com.connectsdk.service.command.ServiceCommandError (not served): a
 * failed command with the device's HTTP status (0 when the device could not be reached).
 */
package com.connectsdk.service.command;

public class ServiceCommandError extends Error {
    private final int code;
    private final Object payload;

    public ServiceCommandError(int code, String desc, Object payload) {
        super(desc);
        this.code = code;
        this.payload = payload;
    }

    public int getCode() {
        return code;
    }

    public Object getPayload() {
        return payload;
    }
}
