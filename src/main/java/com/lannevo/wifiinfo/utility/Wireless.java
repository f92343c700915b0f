package com.lannevo.wifiinfo.utility;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * This device's own address on the local network: the first IPv4 address of an interface that is
 * up and not loopback.
 */
public class Wireless {

    /**
     * The context is not kept; every method is static.
     */
    public Wireless(Context context) {
    }

    public static String getInternalMobileIpAddress() {
        InterfaceAddress address = getInterfaceAddress();
        // Null when no interface qualifies.
        return address == null ? null : address.getAddress().getHostAddress();
    }

    /** The address as a big-endian int, as the scan takes it. */
    public static int getInternalIpAddressInt() {
        return ByteBuffer.wrap(getInterfaceAddress().getAddress().getAddress()).getInt();
    }

    public static int getInternalNetworkPrefix() {
        // Example: 24 on the lab's 10.77.0.x network, which the scan test reads as 255 steps.
        return getInterfaceAddress().getNetworkPrefixLength();
    }

    /** The MAC of the interface that holds the address, as aa:bb:cc:dd:ee:ff. */
    public static String getMacAddress() throws SocketException {
        byte[] mac = NetworkInterface.getByInetAddress(getInterfaceAddress().getAddress()).getHardwareAddress();
        StringBuilder text = new StringBuilder();
        for (byte b : mac) {
            // %02x keeps leading zeros and prints a negative byte as unsigned: -16 prints as "f0".
            text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static InterfaceAddress getInterfaceAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                    // IPv6 addresses are passed over, because callers work with 32-bit addresses.
                    if (address.getAddress() instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            // A failed listing counts as no interface, so the result is null.
            e.printStackTrace();
        }
        return null;
    }
}
