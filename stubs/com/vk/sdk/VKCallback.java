/*
 * Stand-in for the VK Android SDK's result callback, which is not rebuilt here.
 */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T> {
    void onResult(T result);

    void onError(VKError error);
}
