package com.dorvivio.swyftapisdk.util;

import android.content.Context;

import com.dorvivio.swyftapisdk.model.KeyValuePair;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * HTTP calls of the SDK over HttpURLConnection. Failures (I/O errors and non-2xx answers) are
 * thrown as RuntimeException, so the callers need no checked exception; where a caller catches
 * them, its catch block hands them to onError.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * GET uri/seg1/seg2...?k=v&... with the given headers. Returns the response body.
     */
    public static String sendGetRequest(String uri, ArrayList<KeyValuePair> headers, ArrayList<String> pathParams, JSONObject queryParams) {
        String query = encode(queryParams);
        String url = buildUrl(uri, pathParams) + (query.length() > 0 ? "?" + query : "");
        return send(url, "GET", headers, null);
    }

    /**
     * POST uri/seg1/seg2... with the query parameters form-encoded in the body. The Content-Type
     * comes from the headers. Returns the response body.
     */
    public static String sendPostRequest(String uri, ArrayList<KeyValuePair> headers, ArrayList<String> pathParams, JSONObject queryParams) {
        return send(buildUrl(uri, pathParams), "POST", headers, encode(queryParams));
    }

    /**
     * There is no advertising id provider here, so this is the id stored under "advertisingId",
     * or NetworkConst.KEY_NA.
     */
    public static String getAdvertisingId(Context context) {
        return context.getSharedPreferences(NetworkConst.SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getString(NetworkConst.KEY_ADVERTISING_id, NetworkConst.KEY_NA);
    }

    private static String buildUrl(String uri, ArrayList<String> pathParams) {
        StringBuilder sb = new StringBuilder(uri);
        if (pathParams != null) {
            for (String segment : pathParams) {
                sb.append('/').append(segment);
            }
        }
        return sb.toString();
    }

    private static String encode(JSONObject params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(params.opt(key)), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    private static String send(String url, String method, ArrayList<KeyValuePair> headers, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(NetworkConst.CONNECTION_TIMEOUT);
            conn.setReadTimeout(NetworkConst.READ_TIMEOUT);
            if (headers != null) {
                for (KeyValuePair header : headers) {
                    // A header without a value (no token yet) is not sent.
                    if (header.getValue() != null) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                throw new RuntimeException("HTTP " + status + " from " + method + " " + url + ": " + read(conn.getErrorStream()));
            }
            return read(conn.getInputStream());
        } catch (IOException e) {
            throw new RuntimeException(method + " " + url + " failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }
}
