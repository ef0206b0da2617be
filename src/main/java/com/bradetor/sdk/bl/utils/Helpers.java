/*
 * Static helpers for price text, the device's network addresses and reversible password
 * encryption. The address readers walk every interface, swallow all exceptions and fall back to a
 * fixed result. EncryptPassword and DencryptPassword are inverses through cipher(), which derives
 * the same AES key from PASSWORD_KEY on every call.
 */
package com.bradetor.sdk.bl.utils;

import android.util.Base64;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Helpers {

    /**
     * Hashed with MD5 in cipher() to form the AES key; changing it stops DencryptPassword from
     * recovering passwords encrypted before.
     */
    private static final String PASSWORD_KEY = "com.bradetor.sdk.accounts";

    /**
     * Groups thousands with commas and appends the unit, e.g. 1234567.0 and " xu" give
     * "1,234,567 xu".
     */
    public static String doubleToPrice(Double price, String unit) {
        // The pattern rounds to whole units (HALF_EVEN by default, so 2.5 gives "2") and Locale.US
        // fixes ',' as the grouping sign; a null price throws.
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(price) + unit;
    }

    /**
     * The first address of a non-loopback interface, IPv4 or IPv6 as asked; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        String host = address.getHostAddress();
                        // IPv6 text always contains ':' and IPv4 text never does, which tells the
                        // families apart.
                        boolean isIPv4 = host.indexOf(':') < 0;
                        if (useIPv4 == isIPv4) {
                            // A scoped IPv6 address ends in a '%' zone, e.g. "fe80::1%wlan0" is
                            // cut to "fe80::1".
                            int zone = host.indexOf('%');
                            return zone < 0 ? host : host.substring(0, zone);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The Wi-Fi interface's hardware address as "AA:BB:CC:DD:EE:FF", or "02:00:00:00:00:00" when it
     * can't be read.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                // Only an interface named wlan0 with a readable hardware address counts; every
                // other interface is skipped.
                if (networkInterface.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        if (text.length() > 0) {
                            text.append(':');
                        }
                        text.append(String.format("%02X", b & 0xff));
                    }
                    return text.toString();
                }
            }
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Reversible, so saved accounts can fill the password field again. null stays null.
     */
    public static String EncryptPassword(String password) {
        if (password == null) {
            return null;
        }
        try {
            // Base64 with NO_WRAP gives one line with no breaks, which DencryptPassword decodes
            // with the same flag.
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(password.getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String DencryptPassword(String passwordEncrypt) {
        if (passwordEncrypt == null) {
            return null;
        }
        try {
            // Bad Base64 or bad padding throws inside the try and gives null.
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(passwordEncrypt, Base64.NO_WRAP));
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // MD5 yields exactly 16 bytes, the AES-128 key length.
        byte[] key = MessageDigest.getInstance("MD5").digest(PASSWORD_KEY.getBytes("UTF-8"));
        // ECB needs no IV, so both modes are built from the key alone.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
