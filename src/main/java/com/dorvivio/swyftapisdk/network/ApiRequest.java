package com.dorvivio.swyftapisdk.network;

import com.dorvivio.swyftapisdk.model.KeyValuePair;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What one request is made of: host, headers, path segments and query parameters. The method
 * argument is not kept; the NetworkUtil send call the caller picks decides how the request goes out.
 */
public class ApiRequest {

    private String uri;
    private ArrayList<KeyValuePair> header;
    private ArrayList<String> pathParams;
    private JSONObject queryParams;

    public ApiRequest(String uri, ArrayList<KeyValuePair> header, String method, ArrayList<String> pathParams, JSONObject queryParams) {
        this.uri = uri;
        this.header = header;
        this.pathParams = pathParams;
        this.queryParams = queryParams;
    }

    public String getUri() {
        return uri;
    }

    public ArrayList<KeyValuePair> getHeader() {
        return header;
    }

    public ArrayList<String> getPathParams() {
        return pathParams;
    }

    public JSONObject getQueryParams() {
        return queryParams;
    }
}
