// Stand-in for com.stealthcopter.networktools PortScan (not served): tries a TCP connection to one port of a host.
package com.stealthcopter.networktools;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/** The scan runs on a background thread, and the listener is called on that thread. */
public class PortScan {
    private final String address;
    private int port;
    private int timeOutMillis = 1000;

    private PortScan(String address) {
        this.address = address;
    }

    /**
     * The library's onAddress resolves the host at once and throws UnknownHostException. This stub
     * resolves it only when the scan connects, so an unknown host just reports the port as closed.
     */
    public static PortScan onAddress(String address) {
        return new PortScan(address);
    }

    public PortScan setPort(int port) {
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException("Port out of range: " + port);
        }
        this.port = port;
        return this;
    }

    public PortScan setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public PortScan doScan(final PortListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean open = isOpen();
                ArrayList<Integer> openPorts = new ArrayList<>();
                if (open) {
                    openPorts.add(port);
                }
                listener.onResult(port, open);
                listener.onFinished(openPorts);
            }
        }).start();
        return this;
    }

    private boolean isOpen() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), timeOutMillis);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface PortListener {
        void onResult(int portNo, boolean open);

        void onFinished(ArrayList<Integer> openPorts);
    }
}
