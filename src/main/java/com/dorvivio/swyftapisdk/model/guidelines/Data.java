/*
 * Plain holder for the data level of the guidelines response, whose fields Gson fills by matching
 * JSON keys to field names. ApiNetworkManager.getGuidelines reads is_coppa and device_ip from it
 * and saves them to shared preferences. No other member is read in the code shown.
 */
package com.dorvivio.swyftapisdk.model.guidelines;

public class Data
{
    /**
     * Holds the flag as text. getLocalIpAddress later compares the saved copy as a string, so it
     * is never parsed to a boolean. Renaming any field changes the JSON key Gson looks for, and
     * that field then stays null.
     */
    private String is_coppa;

    private String app_secondary_color;

    private String master_brand;

    private String kb_primary_color;

    private String app_primary_color;

    private String kb_secondary_color;

    /**
     * Copied to shared preferences. When null, putString removes the saved key, so
     * getLocalIpAddress falls back to scanning network interfaces.
     */
    private String device_ip;

    public String getIs_coppa ()
    {
        return is_coppa;
    }

    public void setIs_coppa (String is_coppa)
    {
        this.is_coppa = is_coppa;
    }

    public String getApp_secondary_color ()
    {
        return app_secondary_color;
    }

    public void setApp_secondary_color (String app_secondary_color)
    {
        this.app_secondary_color = app_secondary_color;
    }

    public String getMaster_brand ()
    {
        return master_brand;
    }

    public void setMaster_brand (String master_brand)
    {
        this.master_brand = master_brand;
    }

    public String getKb_primary_color ()
    {
        return kb_primary_color;
    }

    public void setKb_primary_color (String kb_primary_color)
    {
        this.kb_primary_color = kb_primary_color;
    }

    public String getApp_primary_color ()
    {
        return app_primary_color;
    }

    public void setApp_primary_color (String app_primary_color)
    {
        this.app_primary_color = app_primary_color;
    }

    public String getKb_secondary_color ()
    {
        return kb_secondary_color;
    }

    public void setKb_secondary_color (String kb_secondary_color)
    {
        this.kb_secondary_color = kb_secondary_color;
    }

    public String getDevice_ip ()
    {
        return device_ip;
    }

    public void setDevice_ip (String device_ip)
    {
        this.device_ip = device_ip;
    }

    @Override
    public String toString()
    {
        // The label reads "ClassPojo" rather than the class name. Null fields print as "null".
        return "ClassPojo [is_coppa = "+is_coppa+", app_secondary_color = "+app_secondary_color+", master_brand = "+master_brand+", kb_primary_color = "+kb_primary_color+", app_primary_color = "+app_primary_color+", kb_secondary_color = "+kb_secondary_color+", device_ip = "+device_ip+"]";
    }
}
