/*
 * Uses the system WifiManager to join an open or WPA-PSK network by SSID, then polls until the
 * device is on that SSID and DHCP has given it a non-zero IP address. Each waitFor method first
 * calls its configure method. That method reuses a saved configuration with the same SSID and
 * key-management bit or adds a new one, then enables it so the system tries that network. The poll
 * loop blocks the calling thread, checking about every 100 ms and re-running configure every
 * CONNECT_ATTEMPT_TIME while the SSID does not match. The only shared state is the WifiManager
 * fetched once in the constructor.
 */
package com.baidu.duer.smartmate.duerlink.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import java.util.List;

public class DuWifiManager {
    private static final String TAG = "DuWifiManager";
    // Time a connection attempt is given before the network is configured again (ms).
    private static final long CONNECT_ATTEMPT_TIME = 5 * 1000L;

    /**
     * Set once by the constructor and used by every method. Only getDhcpServerIp checks it for
     * null.
     */
    private WifiManager wifiManager = null;

    public DuWifiManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * setWifiEnabled only requests the change, so the radio may still be starting when this
     * returns. Nothing here waits for it.
     */
    public void enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }


    /**
     * Connects to an open network and returns without waiting. Use waitForOpenConnection when the
     * caller needs to know the result.
     */
    public void configureOpenNetwork(String ssid) {
        // Check whether a configuration with the desired SSID already exists.
        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        // With a null list nothing is configured, not even a new entry. A polling caller then
        // relies on a later reconfigure attempt getting a list.
        if (wifiConfigurations == null) {
            return;
        }

        for (WifiConfiguration config : wifiConfigurations) {
            // A match needs both the SSID in quoteString form and the KeyMgmt.NONE bit. A saved
            // WPA entry with the same SSID does not match, so a separate open entry is added next
            // to it.
            if (config.SSID != null &&
                    config.SSID.equals(DuerlinkCommonUtils.quoteString(ssid)) &&
                    config.allowedKeyManagement != null &&
                    config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
                // Build.MANUFACTURER is compared case-sensitively to "Xiaomi". On those devices
                // the disconnect/reconnect pair is skipped and only enableNetwork is relied on.
                if (!Build.MANUFACTURER.equals("Xiaomi")) {
                    Log.d(TAG, "disconnect wifi");
                    wifiManager.disconnect();
                }
                // Passing true disables the other configured networks, so the system attempts this
                // one.
                wifiManager.enableNetwork(config.networkId, true);
                if (!Build.MANUFACTURER.equals("Xiaomi")) {
                    Log.d(TAG, "reconnect wifi");
                    wifiManager.reconnect();
                }
                Log.d(TAG, "Connecting to " + ssid + " from old configuration, network_id=" + config.networkId);
                // The first matching entry wins, and the existing configuration is not saved
                // again.
                return;
            }
        }

        // if not found,then create a new configuration.
        WifiConfiguration newOpenConfig = new WifiConfiguration();
        newOpenConfig.SSID = DuerlinkCommonUtils.quoteString(ssid);
        // Clearing every set and then setting only OPEN auth and KeyMgmt.NONE is what marks the
        // entry as an open network.
        newOpenConfig.allowedAuthAlgorithms.clear();
        newOpenConfig.allowedGroupCiphers.clear();
        newOpenConfig.allowedKeyManagement.clear();
        newOpenConfig.allowedPairwiseCiphers.clear();
        newOpenConfig.allowedProtocols.clear();
        newOpenConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        newOpenConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        newOpenConfig.priority = 100;
        newOpenConfig.status = WifiConfiguration.Status.ENABLED;

        // add to the list of existing Wi-Fi
        int netId = wifiManager.addNetwork(newOpenConfig);
        // addNetwork returns -1 on failure. In that case nothing is enabled and the wait loop will
        // keep retrying.
        if (netId >= 0) {
            if (!Build.MANUFACTURER.equals("Xiaomi")) {
                Log.d(TAG, "disconnect wifi");
                wifiManager.disconnect();
            }
            wifiManager.enableNetwork(netId, true);
            // Persists the new entry. The entry is enabled before saving, so the saved state
            // includes it.
            wifiManager.saveConfiguration();
            if (!Build.MANUFACTURER.equals("Xiaomi")) {
                Log.d(TAG, "reconnect wifi");
                wifiManager.reconnect();
            }
            Log.d(TAG, "Connecting to " + ssid + " from new configuration, network_id=" + netId);
        } else {
            Log.d(TAG, "Failed to create new configuration ssid = " + ssid);
        }
    }

    /**
     * waiting for connect Open Wi-Fi success
     *
     * @param ssid    ssid
     * @param timeout timeout ms
     * @return Connection successful or not
     */
    public boolean waitForOpenConnection(String ssid, int timeout) {
        Log.d(TAG, "Connecting to Open Wi-Fi network, ssid=" + ssid);
        configureOpenNetwork(ssid);
        // startTime bounds the whole wait. configureTime marks the latest configure call, so
        // retries are spaced CONNECT_ATTEMPT_TIME apart.
        long startTime = System.currentTimeMillis();
        long configureTime = startTime;
        while (true) {
            // The timeout is checked first. With timeout <= 0, the method returns false after the
            // single configure call without ever checking the connection.
            if (System.currentTimeMillis() - startTime >= timeout) {
                Log.d(TAG, "Connecting to Open network timeout, ssid=" + ssid);
                return false;
            }

            // Successfully connected to Open Wi-Fi network.
            if (isConnectedTo(ssid) &&
                    wifiManager.getDhcpInfo() != null &&
                    wifiManager.getDhcpInfo().ipAddress != 0) {
                // Reaching here needs both association with the SSID and a non-zero DHCP address,
                // because association alone can precede address assignment.
                Log.d(TAG, "Connected to Open network, ssid=" + ssid);
                return true;
            }

            // Need to reconfigure network again, once the last attempt had its time.
            if (wifiManager.getConnectionInfo() != null &&
                    !isConnectedTo(ssid) &&
                    System.currentTimeMillis() - configureTime >= CONNECT_ATTEMPT_TIME) {
                // Example: with timeout 20000 and no match, configure runs at about 0, 5, 10 and
                // 15 seconds. That is four calls before the timeout returns false.
                configureOpenNetwork(ssid);
                configureTime = System.currentTimeMillis();
            }
            // Blocks the calling thread for the whole wait, so this must not run on Android's main
            // thread.
            DuerlinkCommonUtils.sleep(100L);
        }
    }

    /**
     * Configure Wi-Fi to connect to a WPA network.
     *
     * @param ssid      ssid
     * @param passwords password
     */
    void configureWpaNetwork(String ssid, String passwords) {
        // Check whether a configuration with the desired SSID already exists.
        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        // Unlike the open variant, a null list falls through to adding a new configuration.
        if (wifiConfigurations != null) {
            for (WifiConfiguration config : wifiConfigurations) {
                // Matches only entries with the WPA_PSK bit, so an open entry with the same SSID
                // is ignored.
                if (config.SSID != null &&
                        config.SSID.equals(DuerlinkCommonUtils.quoteString(ssid)) &&
                        config.allowedKeyManagement != null &&
                        config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                    Log.d(TAG, "Connecting to " + ssid + " from old configuration, network_id=" + config.networkId);
                    // The password may have changed since the configuration was saved.
                    config.preSharedKey = DuerlinkCommonUtils.quoteString(passwords);
                    // The return value of updateNetwork is ignored, so enabling proceeds even if
                    // the new key was rejected.
                    wifiManager.updateNetwork(config);
                    // This path does not disconnect and reconnect, unlike configureOpenNetwork.
                    wifiManager.enableNetwork(config.networkId, true);
                    wifiManager.saveConfiguration();
                    return;
                }
            }
        }

        // if not found, then create a new one
        WifiConfiguration newWpaConfig = new WifiConfiguration();
        newWpaConfig.SSID = DuerlinkCommonUtils.quoteString(ssid);
        // Android expects a passphrase in quoted form, so the password goes through quoteString
        // just like the SSID.
        newWpaConfig.preSharedKey = DuerlinkCommonUtils.quoteString(passwords);
        newWpaConfig.allowedAuthAlgorithms.clear();
        newWpaConfig.allowedGroupCiphers.clear();
        newWpaConfig.allowedKeyManagement.clear();
        newWpaConfig.allowedPairwiseCiphers.clear();
        newWpaConfig.allowedProtocols.clear();
        newWpaConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        // The entry allows both TKIP and CCMP for pairwise and group ciphers, so the access point
        // may use either.
        newWpaConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        newWpaConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        newWpaConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        newWpaConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        newWpaConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        newWpaConfig.priority = 100;
        newWpaConfig.status = WifiConfiguration.Status.ENABLED;

        // add to the list of existing Wi-Fi
        int netId = wifiManager.addNetwork(newWpaConfig);
        // On failure (-1) nothing is enabled and only a log line records it.
        if (netId >= 0) {
            Log.d(TAG, "Connecting to " + ssid + " from new configuration, network_id=" + netId);
            wifiManager.enableNetwork(netId, true);
            wifiManager.saveConfiguration();
        } else {
            Log.d(TAG, "Failed to create new configuration ssid = " + ssid);
        }

    }

    /**
     * Connect to a WPA network.
     *
     * @param ssid     network name
     * @param password network password
     * @param timeout  Maximum waiting time
     * @return Connection successful or not
     */
    public boolean waitForWpaConnection(String ssid, String password, int timeout) {

        Log.d(TAG, "Connecting to WPA Wi-Fi network, ssid=" + ssid);
        // Configures once up front, then polls the same way as waitForOpenConnection.
        configureWpaNetwork(ssid, password);

        long startTime = System.currentTimeMillis();
        long configureTime = startTime;
        while (true) {
            // A timeout <= 0 returns false right after the first configure call.
            if (System.currentTimeMillis() - startTime >= timeout) {
                Log.d(TAG, "Connecting to WPA network timeout, ssid=" + ssid);
                return false;
            }

            if (isConnectedTo(ssid) &&
                    wifiManager.getDhcpInfo() != null &&
                    wifiManager.getDhcpInfo().ipAddress != 0) {
                // Success needs the SSID match plus a non-zero DHCP ipAddress, which rules out an
                // association that has no address yet.
                Log.d(TAG, "Connected to WPA network, ssid=" + ssid + " dhcpInfo=" + wifiManager.getDhcpInfo().toString());
                return true;
            }

            // need to reconfigure network, once the last attempt had its time
            if (wifiManager.getConnectionInfo() != null &&
                    !isConnectedTo(ssid) &&
                    System.currentTimeMillis() - configureTime >= CONNECT_ATTEMPT_TIME) {
                // Each retry writes the password into the matching entry again and re-enables it.
                configureWpaNetwork(ssid, password);
                configureTime = System.currentTimeMillis();
            }
            DuerlinkCommonUtils.sleep(100L);
        }
    }

    /**
     * Determine whether connected to a Wi-Fi network.
     *
     * @param ssid network name
     * @return determined results
     */
    private boolean isConnectedTo(String ssid) {
        // getSSID returns the name in quotes for UTF-8 SSIDs, which is why the argument is
        // compared in quoteString form. When there is no connection, or the app lacks location
        // access, a placeholder comes back and this returns false.
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && info.getSSID() != null) {
            return info.getSSID().equals(DuerlinkCommonUtils.quoteString(ssid));
        } else {
            return false;
        }
    }

    /**
     * Returns "" when the manager or the DHCP info is null.
     */
    public String getDhcpServerIp() {
        if (wifiManager == null) {
            return "";
        }
        if (wifiManager.getDhcpInfo() == null) {
            return "";
        }
        return Formatter.formatIpAddress(wifiManager.getDhcpInfo().serverAddress);
    }

}
