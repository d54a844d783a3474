/*
 * Stand-in for the VK Android SDK's error, which is not rebuilt here.
 */
package com.vk.sdk.api;

public class VKError {
    public final String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
