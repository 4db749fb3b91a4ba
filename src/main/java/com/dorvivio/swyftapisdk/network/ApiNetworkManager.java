/*
 * Singleton that builds requests against NetworkConst.END_POINT, runs them on the inherited
 * mExecutorService, and hands the raw response string to a CallBack. Most content requests share
 * one query set (app GUID, device IP, limit, offset "0", fields, advertising ID) and an
 * Authorization header built from accessToken. getAccessTokenAsync should therefore finish before
 * them, or the header carries null. getGuidelines saves is_coppa and device_ip to shared
 * preferences, and getLocalIpAddress reads them back, which decides the device IP every later
 * request sends. getPacksAsyc and getGuidelines deliver callbacks through handler; the other
 * request methods call back on the executor thread.
 */
package com.dorvivio.swyftapisdk.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.dorvivio.swyftapisdk.listeners.CallBack;
import com.dorvivio.swyftapisdk.model.KeyValuePair;
import com.dorvivio.swyftapisdk.model.guidelines.Guidelines;
import com.dorvivio.swyftapisdk.util.NetworkConst;
import com.dorvivio.swyftapisdk.util.NetworkUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mExecutorService, used by every request method here, is inherited from NetworkManager.
 */
public class ApiNetworkManager<T> extends NetworkManager {

    private static ApiNetworkManager instance;
    /**
     * Static and replaced on every getInstance call, so requests and preference reads use
     * whichever context was passed most recently.
     */
    private static Context mContext;
    /**
     * Null until getAccessTokenAsync parses a token. It is written on an executor thread and read
     * when each request's headers are built.
     */
    private String accessToken;

    /**
     * Created once, on the thread that made the first getInstance call, and bound to that thread's
     * Looper. Handler() throws there if that thread has no Looper.
     */
    private static Handler handler;

    private ApiNetworkManager(Context ctx) {
        super(ctx);
        mContext = ctx;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. Later calls still
     * overwrite mContext but keep the existing instance and handler.
     */
    public static final synchronized ApiNetworkManager getInstance(Context ctx) {
        mContext = ctx;
        if (instance == null) {
            instance = new ApiNetworkManager(ctx);
            handler = new Handler();
        }
        return instance;
    }

    /**
     * Fetches the first page of assets. The response string goes unparsed to callback.onSuccess on
     * the executor thread, so the caller must switch threads before touching UI.
     */
    public void getAllAssetsAsyc(final CallBack callback, final Class<T> classType) {

        JSONObject queryParams = new JSONObject();

        try {
            // A JSONException or NotFoundException here is only printed. The request is still sent
            // with whatever parameters were added before the failure.
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_UID, NetworkConst.APP_GUID);
            // When getLocalIpAddress returns null, org.json's put removes the key, so the device
            // IP parameter is simply left out.
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_DEVICE_IP, getLocalIpAddress(mContext));
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_LIMIT, NetworkConst.LIMIT);
            // Offset is fixed at "0", so only the first NetworkConst.LIMIT items are ever
            // requested.
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_OFFSET, "0");
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_FIELDS, NetworkConst.FIELDS);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_AD_ID, NetworkUtil.getAdvertisingId(mContext));
        } catch (final Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<KeyValuePair> headers = new ArrayList<>();
        // The token is read now, when the request is built. A token obtained after this call does
        // not reach an already queued request.
        headers.add(new KeyValuePair(NetworkConst.URL_ACCESS_TOKEN_HEADER_AUTHORIZATION_KEY, accessToken));

        ArrayList<String> pathParams = new ArrayList<>();
        pathParams.add(NetworkConst.URL_GET_ALL_ASSETS_PATH_PARAM_ASSETS);

        final ApiRequest apiRequest = new ApiRequest(NetworkConst.END_POINT, headers, "GET", pathParams, queryParams);

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = NetworkUtil.sendGetRequest(apiRequest.getUri(), apiRequest.getHeader(), apiRequest.getPathParams(), apiRequest.getQueryParams());
                    // If onSuccess itself throws, the catch below also calls onError, so one
                    // request can produce both callbacks.
                    callback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });

    }

    /**
     * Same query set and thread behaviour as getAllAssetsAsyc; only the single path segment
     * differs.
     */
    public void getTrendingAssetsAsyc(final CallBack callback, final Class<T> classType) {

        JSONObject queryParams = new JSONObject();
        try {
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_UID, NetworkConst.APP_GUID);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_DEVICE_IP, getLocalIpAddress(mContext));
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_LIMIT, NetworkConst.LIMIT);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_OFFSET, "0");
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_FIELDS, NetworkConst.FIELDS);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_AD_ID, NetworkUtil.getAdvertisingId(mContext));
        } catch (final Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<KeyValuePair> headers = new ArrayList<>();
        headers.add(new KeyValuePair(NetworkConst.URL_ACCESS_TOKEN_HEADER_AUTHORIZATION_KEY, accessToken));

        ArrayList<String> pathParams = new ArrayList<>();
        pathParams.add(NetworkConst.URL_GET_TRENDING_ASSETS_PATH_PARAM_1);

        final ApiRequest apiRequest = new ApiRequest(NetworkConst.END_POINT, headers, "GET", pathParams, queryParams);

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = NetworkUtil.sendGetRequest(apiRequest.getUri(), apiRequest.getHeader(), apiRequest.getPathParams(), apiRequest.getQueryParams());

                    callback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });

    }

    /**
     * Same query set as getAllAssetsAsyc, with a single categories path segment.
     */
    public void getCategoriesAsyc(final CallBack callback, final Class<T> classType) {

        JSONObject queryParams = new JSONObject();
        try {
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_UID, NetworkConst.APP_GUID);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_DEVICE_IP, getLocalIpAddress(mContext));
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_LIMIT, NetworkConst.LIMIT);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_OFFSET, "0");
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_FIELDS, NetworkConst.FIELDS);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_AD_ID, NetworkUtil.getAdvertisingId(mContext));
        } catch (final Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<KeyValuePair> headers = new ArrayList<>();
        headers.add(new KeyValuePair(NetworkConst.URL_ACCESS_TOKEN_HEADER_AUTHORIZATION_KEY, accessToken));

        ArrayList<String> pathParams = new ArrayList<>();
        pathParams.add(NetworkConst.URL_GET_CATEGORIES_PATH_PARAM_1);

        final ApiRequest apiRequest = new ApiRequest(NetworkConst.END_POINT, headers, "GET", pathParams, queryParams);

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = NetworkUtil.sendGetRequest(apiRequest.getUri(), apiRequest.getHeader(), apiRequest.getPathParams(), apiRequest.getQueryParams());

                    callback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });

    }

    /**
     * Two path segments: the categories constant, then the ID as a decimal string. For example, 42
     * becomes "42" and -5 becomes "-5".
     */
    public void getCategoryAsyc(final CallBack callback, final Class<T> classType, final int categoryId) {

        JSONObject queryParams = new JSONObject();
        try {
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_UID, NetworkConst.APP_GUID);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_DEVICE_IP, getLocalIpAddress(mContext));
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_LIMIT, NetworkConst.LIMIT);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_OFFSET, "0");
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_FIELDS, NetworkConst.FIELDS);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_AD_ID, NetworkUtil.getAdvertisingId(mContext));
        } catch (final Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<KeyValuePair> headers = new ArrayList<>();
        headers.add(new KeyValuePair(NetworkConst.URL_ACCESS_TOKEN_HEADER_AUTHORIZATION_KEY, accessToken));

        ArrayList<String> pathParams = new ArrayList<>();
        pathParams.add(NetworkConst.URL_GET_CATEGORIES_PATH_PARAM_1);
        pathParams.add(categoryId + "");

        final ApiRequest apiRequest = new ApiRequest(NetworkConst.END_POINT, headers, "GET", pathParams, queryParams);

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = NetworkUtil.sendGetRequest(apiRequest.getUri(), apiRequest.getHeader(), apiRequest.getPathParams(), apiRequest.getQueryParams());

                    callback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });

    }

    /**
     * Three path segments in this order: categories constant, category ID, assets constant. With
     * categoryId 7 the list is [URL_GET_CATEGORIES_PATH_PARAM_1, "7",
     * URL_GET_ALL_ASSETS_PATH_PARAM_ASSETS].
     */
    public void getCategoryAssetsAsyc(final CallBack callback, final Class<T> classType, final int categoryId) {

        JSONObject queryParams = new JSONObject();
        try {
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_UID, NetworkConst.APP_GUID);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_DEVICE_IP, getLocalIpAddress(mContext));
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_LIMIT, NetworkConst.LIMIT);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_OFFSET, "0");
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_FIELDS, NetworkConst.FIELDS);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_AD_ID, NetworkUtil.getAdvertisingId(mContext));
        } catch (final Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<KeyValuePair> headers = new ArrayList<>();
        headers.add(new KeyValuePair(NetworkConst.URL_ACCESS_TOKEN_HEADER_AUTHORIZATION_KEY, accessToken));

        ArrayList<String> pathParams = new ArrayList<>();
        pathParams.add(NetworkConst.URL_GET_CATEGORIES_PATH_PARAM_1);
        pathParams.add(categoryId + "");
        pathParams.add(NetworkConst.URL_GET_ALL_ASSETS_PATH_PARAM_ASSETS);

        final ApiRequest apiRequest = new ApiRequest(NetworkConst.END_POINT, headers, "GET", pathParams, queryParams);

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = NetworkUtil.sendGetRequest(apiRequest.getUri(), apiRequest.getHeader(), apiRequest.getPathParams(), apiRequest.getQueryParams());

                    callback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });

    }

    /**
     * Unlike the other content requests, this one posts both callbacks to handler, so they run on
     * the handler's thread.
     */
    public void getPacksAsyc(final CallBack callback, final Class<T> classType) {

        JSONObject queryParams = new JSONObject();
        try {
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_UID, NetworkConst.APP_GUID);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_DEVICE_IP, getLocalIpAddress(mContext));
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_LIMIT, NetworkConst.LIMIT);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_OFFSET, "0");
            // The fields parameter uses NetworkConst.ALL here, where the other requests use
            // NetworkConst.FIELDS.
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_FIELDS, NetworkConst.ALL);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_AD_ID, NetworkUtil.getAdvertisingId(mContext));
        } catch (final Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<KeyValuePair> headers = new ArrayList<>();
        headers.add(new KeyValuePair(NetworkConst.URL_ACCESS_TOKEN_HEADER_AUTHORIZATION_KEY, accessToken));

        ArrayList<String> pathParams = new ArrayList<>();
        pathParams.add(NetworkConst.URL_GET_PACKS_PATH_PARAM_1);

        final ApiRequest apiRequest = new ApiRequest(NetworkConst.END_POINT, headers, "GET", pathParams, queryParams);

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Declared final so the posted Runnable can capture it.
                    final String result = NetworkUtil.sendGetRequest(apiRequest.getUri(), apiRequest.getHeader(), apiRequest.getPathParams(), apiRequest.getQueryParams());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });

                }
            }
        });

    }


    /**
     * Sends no query parameters. On success it persists guideline values rather than returning the
     * response body.
     */
    public void getGuidelines(final CallBack callback) {

        JSONObject queryParams = new JSONObject();

        ArrayList<KeyValuePair> headers = new ArrayList<>();
        headers.add(new KeyValuePair(NetworkConst.URL_ACCESS_TOKEN_HEADER_AUTHORIZATION_KEY, accessToken));

        ArrayList<String> pathParams = new ArrayList<>();
        pathParams.add(NetworkConst.URL_GUIDELINES);

        final ApiRequest apiRequest = new ApiRequest(NetworkConst.END_POINT, headers, "GET", pathParams, queryParams);

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = NetworkUtil.sendGetRequest(apiRequest.getUri(), apiRequest.getHeader(), apiRequest.getPathParams(), apiRequest.getQueryParams());
                    System.out.println("" + result);
                    Gson gson = new Gson();
                    // Gson maps keys straight onto Guidelines and its nested types. Unknown keys
                    // are ignored, and absent ones leave fields null.
                    Guidelines guidelines = gson.fromJson(result, Guidelines.class);
                    // Assumes the response contains apps and then data. A failed request, an empty
                    // body or a missing level throws before anything is saved and reaches onError.
                    String is_coppa = guidelines.getApps().getData().getIs_coppa();
                    String device_ip = guidelines.getApps().getData().getDevice_ip();
                    //Saving guideline preferences

                    SharedPreferences sharedPref = mContext.getSharedPreferences(
                            NetworkConst.SHARED_PREF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // A null value removes the key. For example, a response without device_ip
                    // clears any saved IP, and getLocalIpAddress then scans interfaces instead.
                    editor.putString(NetworkConst.KEY_IS_COPPA, is_coppa);
                    editor.putString(NetworkConst.KEY_DEVICE_IP, device_ip);
                    // commit writes synchronously before onSuccess is posted, so requests started
                    // from the callback already see the new values.
                    editor.commit();

                    SharedPreferences sharedPrefget = mContext.getSharedPreferences(
                            NetworkConst.SHARED_PREF_NAME, Context.MODE_PRIVATE);
                    // Read back only for the log line below. The "is_coppa" default appears only
                    // if nothing was saved.
                    String savedCoppa = sharedPrefget.getString(NetworkConst.KEY_IS_COPPA, "is_coppa");
                    System.out.println("" + savedCoppa);

                    //Saving Ad_Id Preference

                    SharedPreferences sharedPrefadid = mContext.getSharedPreferences(
                            NetworkConst.SHARED_PREF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editoradid = sharedPrefadid.edit();
                    // Fetched on the executor thread and saved alongside the guidelines.
                    String advertisingId = NetworkUtil.getAdvertisingId(mContext);
                    editoradid.putString(NetworkConst.KEY_ADVERTISING_id, advertisingId);
                    editoradid.commit();


                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The caller receives the fixed text "Success", not the response body.
                            callback.onSuccess("Success");
                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });

    }


    /**
     * packId is appended as given, without conversion, after the packs constant.
     */
    public void getPackAsyc(final CallBack callback, final Class<T> classType, final String packId) {

        JSONObject queryParams = new JSONObject();
        try {
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_UID, NetworkConst.APP_GUID);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_DEVICE_IP, getLocalIpAddress(mContext));
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_LIMIT, NetworkConst.LIMIT);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_OFFSET, "0");
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_FIELDS, NetworkConst.FIELDS);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_AD_ID, NetworkUtil.getAdvertisingId(mContext));
        } catch (final Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<KeyValuePair> headers = new ArrayList<>();
        headers.add(new KeyValuePair(NetworkConst.URL_ACCESS_TOKEN_HEADER_AUTHORIZATION_KEY, accessToken));

        ArrayList<String> pathParams = new ArrayList<>();
        pathParams.add(NetworkConst.URL_GET_PACKS_PATH_PARAM_1);
        pathParams.add(packId);

        final ApiRequest apiRequest = new ApiRequest(NetworkConst.END_POINT, headers, "GET", pathParams, queryParams);

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = NetworkUtil.sendGetRequest(apiRequest.getUri(), apiRequest.getHeader(), apiRequest.getPathParams(), apiRequest.getQueryParams());

                    callback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });

    }

    /**
     * Path order is packs constant, pack ID, assets constant. For example, packId "abc" yields
     * [URL_GET_PACKS_PATH_PARAM_1, "abc", URL_GET_ALL_ASSETS_PATH_PARAM_ASSETS].
     */
    public void getPackAssetsAsyc(final CallBack callback, final Class<T> classType, final String packId) {

        JSONObject queryParams = new JSONObject();
        try {
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_UID, NetworkConst.APP_GUID);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_DEVICE_IP, getLocalIpAddress(mContext));
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_LIMIT, NetworkConst.LIMIT);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_OFFSET, "0");
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_FIELDS, NetworkConst.FIELDS);
            queryParams.put(NetworkConst.URL_GET_ALL_ASSETS_PARAM_AD_ID, NetworkUtil.getAdvertisingId(mContext));
        } catch (final Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<KeyValuePair> headers = new ArrayList<>();
        headers.add(new KeyValuePair(NetworkConst.URL_ACCESS_TOKEN_HEADER_AUTHORIZATION_KEY, accessToken));

        ArrayList<String> pathParams = new ArrayList<>();
        pathParams.add(NetworkConst.URL_GET_PACKS_PATH_PARAM_1);
        pathParams.add(packId);
        pathParams.add(NetworkConst.URL_GET_ALL_ASSETS_PATH_PARAM_ASSETS);

        final ApiRequest apiRequest = new ApiRequest(NetworkConst.END_POINT, headers, "GET", pathParams, queryParams);

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = NetworkUtil.sendGetRequest(apiRequest.getUri(), apiRequest.getHeader(), apiRequest.getPathParams(), apiRequest.getQueryParams());

                    callback.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });

    }

    /** The token from the last getAccessTokenAsync, or null; the analytics batch is sent with it. */
    public static String getAccessToken() {
        // Reads the singleton's field without creating the instance.
        return instance == null ? null : instance.accessToken;
    }

    /**
     * Client-credentials exchange. It stores the parsed token on the instance for later request
     * headers and also passes it to onSuccess on the executor thread.
     */
    public void getAccessTokenAsync(String client_id, String client_secret, final CallBack callback) {

        JSONObject queryParams = new JSONObject();

        try {
            queryParams.put(NetworkConst.URL_ACCESS_TOKEN_PARAM_CLIENT_ID_KEY, client_id);
            queryParams.put(NetworkConst.URL_ACCESS_TOKEN_PARAM_CLIENT_SECRET_KEY, client_secret);
            queryParams.put(NetworkConst.URL_ACCESS_TOKEN_PARAM_GRANT_TYPE_KEY, "client_credentials");
        } catch (final Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<KeyValuePair> headers = new ArrayList<>();
        // This is the only request without an Authorization header, since it is the one that
        // obtains the token.
        headers.add(new KeyValuePair(NetworkConst.URL_ACCESS_TOKEN_HEADER_CONTENT_TYPE_KEY, NetworkConst.URL_ACCESS_TOKEN_HEADER_VALUE));


        ArrayList<String> pathParams = new ArrayList<>();
        pathParams.add(NetworkConst.URL_ACCESS_TOKEN_PATH_PARAMS_1);
        pathParams.add(NetworkConst.URL_ACCESS_TOKEN_PATH_PARAMS_2);

        final ApiRequest apiRequest = new ApiRequest(NetworkConst.END_POINT, headers, "GET", pathParams, queryParams);

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sent through sendPostRequest with the credentials carried in the query
                    // parameter object.
                    String result = NetworkUtil.sendPostRequest(apiRequest.getUri(), apiRequest.getHeader(), apiRequest.getPathParams(), apiRequest.getQueryParams());


                    try {
                        // Expects the token nested under an "oauth" object. A missing "oauth" or
                        // "access_token" key throws JSONException, which reports onError and
                        // returns without success.
                        JSONObject jObj = new JSONObject(result).getJSONObject("oauth");
                        // Overwrites any earlier token. A failed call leaves the previous value in
                        // place.
                        accessToken = jObj.getString("access_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(e);
                        return;
                    }
                    // Reached only when the token was parsed.
                    callback.onSuccess(accessToken);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached for transport failures from sendPostRequest, and also if onSuccess
                    // itself throws.
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Returns "N/A" unless the stored is_coppa is exactly "0". When it is "0", returns the stored
     * device_ip, or the first non-loopback interface address if that key is absent.
     */
    public static String getLocalIpAddress(Context context) {

        SharedPreferences sharedPrefgetcoppa = context.getSharedPreferences(
                NetworkConst.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Before getGuidelines has saved a value, this reads the default string "is_coppa", and
        // that default is what gets compared below.
        String coppaCheckGuideline = sharedPrefgetcoppa.getString(NetworkConst.KEY_IS_COPPA, "is_coppa");

        if (coppaCheckGuideline.equals(NetworkConst.VALUE_COPPA_FALSE)) {

            SharedPreferences sharedPrefgetdevice = context.getSharedPreferences(
                    NetworkConst.SHARED_PREF_NAME, Context.MODE_PRIVATE);
            // The null default distinguishes "never saved or removed" from a saved address.
            String deviceIP = sharedPrefgetdevice.getString(NetworkConst.KEY_DEVICE_IP, null);
            if (deviceIP == null) {


                try {
                    // Returns the first non-loopback address found in enumeration order. It may be
                    // IPv4 or IPv6, and which interface comes first is up to the platform.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure during the scan is logged, and the method then returns null.
                    Log.e("IP Address", ex.toString());
                }
                // Reached when no non-loopback address exists, or after an exception. Callers
                // putting this into a JSONObject lose the key.
                return null;
            } else {
                return deviceIP;
            }


        } else {

            // Returned whenever the stored flag does not equal VALUE_COPPA_FALSE, including when
            // nothing has been saved yet.
            return NetworkConst.KEY_NA;

        }
    }
}
