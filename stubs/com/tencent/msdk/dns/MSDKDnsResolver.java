// Stand-in for the HTTPDNS resolver service (com.tencent.msdk.dns.MSDKDnsResolver): answers from
// this machine's resolver, as the service does, with the addresses joined by ";" and "0" when the
// name does not resolve.
package com.tencent.msdk.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public String getAddrByName(String host) {
        StringBuilder sb = new StringBuilder();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(address.getHostAddress());
            }
        } catch (UnknownHostException e) {
            return "0";
        }
        return sb.toString();
    }
}
