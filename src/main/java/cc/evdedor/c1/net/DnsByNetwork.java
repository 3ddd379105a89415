package cc.evdedor.c1.net;

import android.net.Network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves host names on one network, e.g. the mobile one while Wi-Fi has no internet.
 */
public class DnsByNetwork implements Dns {
    private final Network network;

    public DnsByNetwork(Network network) {
        this.network = network;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (network == null) throw new UnknownHostException(hostname);
        return Arrays.asList(network.getAllByName(hostname));
    }
}
