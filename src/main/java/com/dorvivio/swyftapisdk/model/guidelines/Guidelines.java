/*
 * Root holder of the guidelines response, one level above Apps and Data, with a plain getter and
 * setter.
 */
package com.dorvivio.swyftapisdk.model.guidelines;

/**
 * The guidelines response: {"apps":{"data":{...}}}.
 */
public class Guidelines
{
    private Apps apps;

    public Apps getApps ()
    {
        return apps;
    }

    public void setApps (Apps apps)
    {
        this.apps = apps;
    }
}
