package com.dorvivio.swyftapisdk.model.guidelines;

/**
 * The "apps" object of the guidelines response; it holds the "data" object.
 */
public class Apps
{
    private Data data;

    public Data getData ()
    {
        return data;
    }

    public void setData (Data data)
    {
        this.data = data;
    }
}
