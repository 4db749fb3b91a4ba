/*
 * Wraps a group's data array of stickers. It has no setter, so only reflective deserialization
 * fills it, and it is null when absent.
 */
package com.welvario.android.swyftapi.model.swyftapiresponsemodels;

public class Assets {

    private Data[] data;

    public Data[] getData() {
        return data;
    }
}
