/*
 * Holds the fixed strings and numbers that the networking code builds requests from. These include
 * the API base address, the token URL derived from it, form, header, path and query parameter
 * names, default query values, and a helper that forms sharing links. Every member is static and
 * is set once when the class first loads. The system property swyft.endpoint must therefore be set
 * before that point, because END_POINT and URL_ACCESS_TOKEN are computed only at class
 * initialisation.
 */
package com.dorvivio.swyftapisdk.util;

import java.util.UUID;

public final class NetworkConst {

	/**
	 * A new random UUID is made each time the class loads, so the value stays the same within one
	 * process but changes after every restart.
	 */
	public static final String APP_GUID = UUID.randomUUID().toString();
	public static final String SHARED_PREF_NAME = "SwyftApiSdk";

	// Networking timeout values
	public static final int CONNECTION_TIMEOUT = 15000; // ms
	/**
	 * Both the connect and read limits are 15 seconds.
	 */
	public static final int READ_TIMEOUT = 15000; // ms

	public static final String SHARING_END_POINT = "http://apps.sample-media.example/asset";

	// API endpoint; the system property swyft.endpoint points the SDK elsewhere (the stub server)
	public static final String END_POINT = System.getProperty("swyft.endpoint", "https://api.sample-media.example");

	// URL used to create the access token
	public static final String URL_ACCESS_TOKEN = END_POINT + "/oauth/token";
	
	//GUIDELINES for get Personalized Info
	public static final String URL_GUIDELINES = "apps/guidelines";
	/**
	 * The COPPA flag is sent as a string under this key, either "0" or "1", not as a boolean.
	 */
	public static final String KEY_IS_COPPA = "is_coppa";
	public static final String VALUE_COPPA_FALSE = "0";
	public static final String VALUE_COPPA_TRUE = "1";

	public static final String URL_ACCESS_TOKEN_PARAM_GRANT_TYPE_KEY = "grant_type";
	public static final String URL_ACCESS_TOKEN_PARAM_CLIENT_ID_KEY = "client_id";
	public static final String URL_ACCESS_TOKEN_PARAM_CLIENT_SECRET_KEY = "client_secret";
	/**
	 * Joined in order, these two segments give oauth/token, the same path that ends
	 * URL_ACCESS_TOKEN.
	 */
	public static final String URL_ACCESS_TOKEN_PATH_PARAMS_1 = "oauth";
	public static final String URL_ACCESS_TOKEN_PATH_PARAMS_2 = "token";
	public static final String URL_ACCESS_TOKEN_HEADER_AUTHORIZATION_KEY = "Authorization";
	public static final String URL_ACCESS_TOKEN_HEADER_CONTENT_TYPE_KEY = "Content-Type";
	/**
	 * This is the value paired with the Content-Type header key, so token requests are sent
	 * form-encoded.
	 */
	public static final String URL_ACCESS_TOKEN_HEADER_VALUE = "application/x-www-form-urlencoded";

	// Path and query parameters used along with the access token to get data
	public static final String URL_GET_CATEGORIES_PATH_PARAM_1 = "categories";
	public static final String URL_GET_PACKS_PATH_PARAM_1 = "packs";
	public static final String URL_GET_ALL_ASSETS_PATH_PARAM_ASSETS = "assets";
	public static final String URL_GET_TRENDING_ASSETS_PATH_PARAM_1 = "assets/trending";
	public static final String URL_GET_ALL_ASSETS_PARAM_LIMIT = "limit";
	public static final String URL_GET_ALL_ASSETS_PARAM_OFFSET = "offset";
	public static final String URL_GET_ALL_ASSETS_PARAM_ACCESS_TOKEN = "access_token";
	public static final String URL_GET_ALL_ASSETS_PARAM_FIELDS = "fields";
	public static final String URL_GET_ALL_ASSETS_PARAM_DEVICE_IP = "device_ip";
	public static final String URL_GET_ALL_ASSETS_PARAM_UID = "u_id";
	public static final String URL_GET_ALL_ASSETS_PARAM_AD_ID = "ad_id";

	public static final String ALL = "all";
	/**
	 * The page size is kept as a string so it can go straight into a query parameter.
	 */
	public static final String LIMIT = "100";
	public static final String FIELDS = "packs,alt_sizes";
	/**
	 * The field names are comma-separated, with dotted names reaching into nested objects.
	 */
	public static final String FIELDS_PACKS = "group,assets,group.display_order,asset.display_order,group.type,group.price,asset.alt_sizes,hero_asset";

	public static final String KEY_DEVICE_IP = "device_ip";
	public static final String KEY_NA = "N/A";
	public static final String KEY_ADVERTISING_id = "advertisingId";

	/**
	 * Joins the parts with slashes and no encoding. For example, assetId "42" and packId "7" give
	 * the sharing endpoint followed by "/42/7", and a null argument appears as the text "null".
	 */
	public static String getSharingUrl(String assetId, String packId) {
		return SHARING_END_POINT + "/" + assetId + "/" + packId;
	}

	//Sharing Content types
	public static final String INTENTTYPE_PNG = "image/png";
	public static final String INTENTTYPE_PLAIN = "text/plain";

	
}
