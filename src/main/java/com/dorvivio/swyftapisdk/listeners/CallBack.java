package com.dorvivio.swyftapisdk.listeners;

/**
 * Result of one ApiNetworkManager request: the response body (or a token, or "Success"), or the
 * exception that ended the request.
 */
public interface CallBack {

    void onSuccess(String result);

    void onError(Exception e);
}
