/*
 * Top-level wrapper of the all-packs response; the setter lets the packs array be replaced after
 * parsing.
 */
package com.welvario.android.swyftapi.model.swyftapiresponsemodels;

public class ResponseAllPacks {

    private Packs[] packs;

    public Packs[] getPacks() {
        return packs;
    }

    public void setPacks(Packs[] packs) {
        this.packs = packs;
    }
}
