package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.List;

/**
 * The DNS servers of the active network, as DnsResolver queries them.
 */
public class ServerLookup {

    public Context context;

    public ServerLookup(Context context) {
        this.context = context;
    }

    /**
     * Host addresses of the active network's DNS servers, in the network's order; empty without an
     * active network.
     */
    public String[] getDnsServers() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager != null ? manager.getActiveNetwork() : null;
        LinkProperties properties = network != null ? manager.getLinkProperties(network) : null;
        if (properties == null) {
            return new String[0];
        }
        List<InetAddress> servers = properties.getDnsServers();
        String[] addresses = new String[servers.size()];
        for (int i = 0; i < addresses.length; i++) {
            addresses[i] = servers.get(i).getHostAddress();
        }
        return addresses;
    }
}
