/*
 * Looks up the device's own IP address on interfaces whose names match the rmnet or ccmni patterns
 * below, walking interfaces and their addresses in enumeration order. It returns the first match:
 * an IPv4 address when useIPv4 is true, otherwise an IPv6 address with its zone suffix cut off and
 * more than five colons. Any exception during the scan is swallowed and the result is null.
 */
package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.util.InetAddressUtils;

public class IpAddressFinder {
    public static String getIpAddress(boolean useIPv4) {
        String ipadd = null;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    // Only the text before the first "]" of the interface's string form is tested,
                    // so the digit checks below match a digit anywhere in that text.
                    String interfacename = intf.toString().split("]")[0];
                    // only mobile data interfaces are considered
                    if (((interfacename.contains("rmnet_data") || interfacename.contains("ccmni")) && (interfacename.contains("1") || interfacename.contains("0") || interfacename.contains("2")))
                            || ((interfacename.contains("rmnet") || interfacename.contains("ccmni")) && (interfacename.contains("4") || interfacename.contains("5")))) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            int delim = sAddr.indexOf(0x25);
                            // drop IPv6 zone suffix
                            if (delim < 0) {
                                // From here on the flag holds whether the address is IPv6.
                                isIPv4 = InetAddressUtils.isIPv6Address(sAddr);
                            } else {
                                isIPv4 = InetAddressUtils.isIPv6Address(sAddr.substring(0, delim));
                                sAddr = sAddr.substring(0, delim);
                            }
                            if (isIPv4) {
                                int count = StringUtils.countMatches(sAddr, ":");
                                // Needing six or more colons rejects shortened forms: "FE80::1"
                                // has two colons and is skipped, while "2001:DB8:0:0:0:0:0:1" has
                                // seven and is returned.
                                if (count > 5) {
                                    ipadd = sAddr;
                                    return ipadd == null || ipadd.isEmpty() ? null : ipadd;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached only when nothing matched or an exception was caught, so ipadd is still null
        // here.
        return ipadd;
    }
}
