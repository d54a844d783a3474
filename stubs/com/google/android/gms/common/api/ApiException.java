/*
 * Stand-in for Google Play services' API failure, which is not rebuilt here.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String reason) {
        super(statusCode + ": " + reason);
    }
}
