/*
 * A tag that carries only a name; used by both packs and stickers.
 */
package com.welvario.android.swyftapi.model.swyftapiresponsemodels;

public class Tag {

    private String name;

    public String getName() {
        return name;
    }
}
