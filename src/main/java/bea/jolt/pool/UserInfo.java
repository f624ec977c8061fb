/*
 * Holds the logon settings of a pool, filled through setters; only the receive timeout has a
 * getter, and SessionPool reads it when it opens each socket.
 */
package bea.jolt.pool;

/**
 * What a pool's sessions log on with; passwords and passphrases may be a String or
 * encrypted bytes.
 */
public class UserInfo {
    private String userName;
    private Object userPassword;
    private String userRole;
    private String appPassword;
    private int    recvTimeout;
    private String keystore;
    private String truststore;
    private Object keyPassphrase;
    private Object ksPassphrase;
    private Object tsPassphrase;

    public void setUserName(String userName) { this.userName = userName; }
    public void setUserPassword(Object userPassword) { this.userPassword = userPassword; }
    public void setUserRole(String userRole) { this.userRole = userRole; }
    public void setAppPassword(String appPassword) { this.appPassword = appPassword; }
    public void setRecvTimeout(int recvTimeout) { this.recvTimeout = recvTimeout; }
    /**
     * The value is in seconds: SessionPool multiplies it by 1000, so 10 gives a 10000 ms read
     * timeout and the default 0 gives none.
     */
    public int getRecvTimeout() { return recvTimeout; }
    public void setKeystore(String keystore) { this.keystore = keystore; }
    public void setTruststore(String truststore) { this.truststore = truststore; }
    public void setKeyPassphrase(Object keyPassphrase) { this.keyPassphrase = keyPassphrase; }
    public void setKSPassphrase(Object ksPassphrase) { this.ksPassphrase = ksPassphrase; }
    public void setTSPassphrase(Object tsPassphrase) { this.tsPassphrase = tsPassphrase; }
}
