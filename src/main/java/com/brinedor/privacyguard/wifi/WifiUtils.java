package com.brinedor.privacyguard.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * The connected Wi-Fi network: whether it is up, its name, its saved configuration and security,
 * its gateway, and the gateway's hardware address from the ARP table the system keeps (the
 * setting {@code arp_table} may point the table's path at another file).
 */
public class WifiUtils {

    private static final String ARP_TABLE_KEY = "arp_table";
    private static final String ARP_TABLE = "/proc/net/arp";

    private static WifiManager wifi() {
        return (WifiManager) PrivacyguardApplication.getContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Whether the active network is a connected Wi-Fi network. */
    public static boolean isWifiConnect() {
        ConnectivityManager cm = (ConnectivityManager) PrivacyguardApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /** The connected network's name, in quotes as the system gives it. */
    public static String getSSID() {
        return wifi().getConnectionInfo().getSSID();
    }

    /** The saved configuration of the connected network, or null. */
    public static WifiConfiguration getCurrentWifiConfig() {
        String ssid = getSSID();
        List<WifiConfiguration> configs = wifi().getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (ssid.equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /** 0 open (or unknown), 1 WEP, 2 WPA/WPA2/WPA3 personal, 3 enterprise. */
    public static int getSecurity(WifiConfiguration config) {
        if (config == null) {
            return 0;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.SAE)) {
            return 2;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return 3;
        }
        return config.wepKeys[0] != null ? 1 : 0;
    }

    /** The gateway's IP address ("192.168.1.1") of the Wi-Fi network, or null. */
    public static String getServerIPAddress() {
        DhcpInfo dhcp = wifi().getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return null;
        }
        int ip = dhcp.gateway;
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }

    /** The hardware address the ARP table holds for this IP address, or null. */
    public static String getRouteHandwareAddress(String ip) {
        if (ip == null) {
            return null;
        }
        String path = SharedPreferencesUitl.getUserDefaultString(ARP_TABLE_KEY, ARP_TABLE);
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // Columns: IP address, HW type, Flags, HW address, Mask, Device; the first line is
            // the header.
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length >= 4 && columns[0].equals(ip)) {
                    return columns[3];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
