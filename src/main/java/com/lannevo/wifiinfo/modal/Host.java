package com.lannevo.wifiinfo.modal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannevo.wifiinfo.R;
import com.lannevo.wifiinfo.db.Database;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

/**
 * A device found on the network. Serializable so that it travels in the "HOST" extra.
 */
public class Host implements Serializable {

    /**
     * Matched as substrings of the lower-cased vendor name. Phone makers are checked first, so a
     * name matching both lists gets the phone icon.
     */
    private static final String[] PHONE_MAKERS = {"apple", "samsung", "xiaomi", "huawei", "oneplus", "motorola"};
    private static final String[] ROUTER_MAKERS = {"tp-link", "netgear", "cisco", "d-link", "ubiquiti", "zyxel", "linksys"};

    /**
     * Every field is a String or an int, so the object serializes as is. Hostname, vendor and icon
     * stay null or 0 until set.
     */
    private String ip;
    private String mac;
    private String hostname;
    private String macVendor;
    private int macIcon;

    public Host(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getMacVendor() {
        return macVendor;
    }

    public void setMacVendor(String macVendor) {
        this.macVendor = macVendor;
    }

    public int getMacIcon() {
        return macIcon;
    }

    public void setMacIcon(int macIcon) {
        this.macIcon = macIcon;
    }

    /**
     * The vendor that owns the MAC's first three bytes, from vendors.db; null when the prefix is
     * not there.
     */
    public static String getMacVendor(String mac, Context context) throws IOException {
        // Example: "f0:18:98:aa:bb:cc" gives "F01898". Upper-casing makes upper- and lower-case
        // MACs match the same row. A MAC with fewer than six hex digits throws here.
        String prefix = mac.replace(":", "").substring(0, 6).toUpperCase(Locale.ROOT);
        SQLiteDatabase database = new Database(context).openDatabase("vendors.db");
        // The prefix is bound as an argument. The cursor closes with the block, but the database
        // stays open for other callers.
        try (Cursor cursor = database.rawQuery("SELECT vendor FROM oui WHERE prefix = ?", new String[]{prefix})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * A phone maker's MAC gives the phone icon, a router maker's the router icon, any other or
     * an unknown one the plain device icon.
     */
    public static int getIconFromDevice(String mac, Context context) throws IOException {
        String vendor = getMacVendor(mac, context);
        if (vendor != null) {
            vendor = vendor.toLowerCase(Locale.ROOT);
            for (String maker : PHONE_MAKERS) {
                if (vendor.contains(maker)) {
                    return R.drawable.ic_smartphone;
                }
            }
            for (String maker : ROUTER_MAKERS) {
                if (vendor.contains(maker)) {
                    return R.drawable.ic_router;
                }
            }
        }
        return R.drawable.ic_device;
    }
}
