// Stand-in for the back-end server that the pools' sessions connect to: accepts connections on
// a port and holds them open until stopped.
package standin;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class Listener {
    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        List sessions = new ArrayList();
        while (true)
            sessions.add(server.accept());
    }
}
