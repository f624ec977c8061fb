/*
 * Keeps the open sockets of one named pool. open connects up to a given number of sockets, each on
 * the first primary address that accepts or else the first failover address that does, and appends
 * them to sessions; close closes every socket in that list and empties it. Each socket's read
 * timeout is the UserInfo receive timeout in seconds.
 */
package bea.jolt.pool;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The sessions of one pool; a session is a connection to an address written //host:port.
 */
public class SessionPool {
    private String[] appAddressList;
    private String[] failoverAddressList;
    private int minPoolSize;
    private int maxPoolSize;
    private UserInfo ui;
    private String poolName;
    private boolean multithreaded;
    private SecurityContext sContext;
    private List sessions = new ArrayList();

    public SessionPool(String[] appAddressList, String[] failoverAddressList,
                    int minPoolSize, int maxPoolSize, UserInfo ui, String poolName,
                    boolean multithreaded, SecurityContext sContext) {
        this.appAddressList = appAddressList;
        this.failoverAddressList = failoverAddressList;
        this.minPoolSize = minPoolSize;
        this.maxPoolSize = maxPoolSize;
        this.ui = ui;
        this.poolName = poolName;
        this.multithreaded = multithreaded;
        this.sContext = sContext;
    }

    public String getName() {
        return poolName;
    }

    /**
     * Opens up to count sessions, each on the first primary address that accepts,
     * else the first failover address that does. Returns how many opened.
     */
    int open(int count) {
        for (int i = 0; i < count; i++) {
            Socket s = connect(appAddressList);
            if (s == null)
                s = connect(failoverAddressList);
            // When neither list yields a socket the loop stops, so the remaining rounds are not
            // tried.
            if (s == null)
                break;
            sessions.add(s);
        }
        // Counts every socket held, including those from earlier calls: open(1) then open(2) with
        // all addresses accepting returns 3.
        return sessions.size();
    }

    private Socket connect(String[] addressList) {
        for (int i = 0; addressList != null && i < addressList.length; i++) {
            try {
                int colon = addressList[i].lastIndexOf(':');
                // An address "//localhost:7001" gives host localhost and port 7001; a malformed
                // address throws here and the next address is tried.
                Socket s = new Socket(addressList[i].substring(2, colon),
                        Integer.parseInt(addressList[i].substring(colon + 1)));
                s.setSoTimeout(ui.getRecvTimeout() * 1000);
                return s;
            } catch (Exception e) {
            }
        }
        return null;
    }

    void close() {
        for (Iterator i = sessions.iterator(); i.hasNext();) {
            try {
                ((Socket) i.next()).close();
            } catch (Exception e) {
            }
        }
        sessions.clear();
    }
}
