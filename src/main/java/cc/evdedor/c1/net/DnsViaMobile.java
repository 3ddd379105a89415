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
        return C1NetworkManager.dnsViaMobileNetwork(hostname);
    }
}
