package cc.evdedor.c1.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttp resolver that looks names up over the cellular network only.
 */
public class DnsViaMobile implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = C1NetworkManager.dnsViaMobileNetwork(hostname);
        // No cellular network or a failed lookup is an unknown host for the HTTP client.
        if (addresses == null) throw new UnknownHostException(hostname);
        return addresses;
    }
}
