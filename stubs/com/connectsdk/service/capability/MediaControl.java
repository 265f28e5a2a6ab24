/*
 * Stand-in for ConnectSDK's com.connectsdk.service.capability.MediaControl (not served): the one
 * control the app uses, stop.
 */
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

public interface MediaControl {
    void stop(ResponseListener<Object> listener);
}
