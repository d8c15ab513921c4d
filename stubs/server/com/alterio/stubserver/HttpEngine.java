// Stand-in for the app's API server: a small HTTP/1.1 listener on 127.0.0.1.
package com.alterio.stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Reads requests off plain sockets and hands them to the router.
 * <p>
 * The JDK's com.sun.net.httpserver.HttpServer answers 400 to any request line whose target is not
 * a valid java.net.URI, and the app puts raw JSON ({"AndroidQueryParams":...}, $filter={"exclude":[...]})
 * into query strings without encoding them (ServerRequest.Builder.addGetParamsToUrl), so the
 * request line is parsed here instead: method, target and version are split at the first and last
 * space, and the target is kept as sent.
 */
final class HttpEngine {

    private static final int MAX_LINE = 64 * 1024;
    private static final int IDLE_TIMEOUT_MS = 30000;

    private final Router router;
    private final ServerSocket serverSocket;
    private final ExecutorService workers;
    private final Set<Socket> openSockets = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
    private volatile boolean running = true;

    HttpEngine(Router router, int port) throws IOException {
        this.router = router;
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.workers = Executors.newCachedThreadPool(new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stubserver-" + (++count));
                thread.setDaemon(true);
                return thread;
            }
        });
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stubserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : openSockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        workers.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                openSockets.add(socket);
                workers.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(IDLE_TIMEOUT_MS);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            boolean keepAlive = true;
            while (keepAlive && running) {
                String requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                int first = requestLine.indexOf(' ');
                int last = requestLine.lastIndexOf(' ');
                if (first < 0 || last <= first) {
                    write(out, Response.error(400, "Bad request line"), false, false);
                    return;
                }
                // Upper-casing the method means a lower-case method such as "get" reaches the
                // router as GET, whereas HTTP/1.1 treats the method as a case-sensitive token.
                String method = requestLine.substring(0, first).toUpperCase();
                String target = new String(requestLine.substring(first + 1, last).trim()
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String version = requestLine.substring(last + 1).trim();

                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        String name = line.substring(0, colon).trim();
                        String value = line.substring(colon + 1).trim();
                        String previous = headers.get(name);
                        headers.put(name, previous == null ? value : previous + ", " + value);
                    }
                }
                if (line == null) {
                    return;
                }

                if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);

                String connection = headers.get("Connection");
                keepAlive = "HTTP/1.1".equalsIgnoreCase(version)
                        ? !"close".equalsIgnoreCase(connection)
                        : "keep-alive".equalsIgnoreCase(connection);

                Response response = router.dispatch(new Request(method, target, headers, body));
                write(out, response, "HEAD".equals(method), keepAlive);
            }
        } catch (SocketTimeoutException | SocketException ignored) {
        } catch (IOException ignored) {
        } finally {
            openSockets.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        String transferEncoding = headers.get("Transfer-Encoding");
        if (transferEncoding != null && transferEncoding.toLowerCase().contains("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    throw new IOException("Truncated chunked body");
                }
                int semicolon = sizeLine.indexOf(';');
                int size = Integer.parseInt((semicolon >= 0 ? sizeLine.substring(0, semicolon) : sizeLine).trim(), 16);
                if (size == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers are ignored
                    }
                    return body.toByteArray();
                }
                body.write(readFully(in, size));
                readLine(in);
            }
        }
        String length = headers.get("Content-Length");
        if (length == null) {
            return new byte[0];
        }
        return readFully(in, Integer.parseInt(length.trim()));
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new IOException("Truncated body");
            }
            read += n;
        }
        return data;
    }

    /**
     * Reads one line as ISO-8859-1 without its CRLF (or bare LF); null at end of stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                byte[] bytes = line.toByteArray();
                int length = bytes.length;
                if (length > 0 && bytes[length - 1] == '\r') {
                    length--;
                }
                return new String(bytes, 0, length, StandardCharsets.ISO_8859_1);
            }
            line.write(c);
            if (line.size() > MAX_LINE) {
                throw new IOException("Line too long");
            }
        }
        return line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void write(OutputStream out, Response response, boolean head, boolean keepAlive) throws IOException {
        byte[] body = response.getBody();
        StringBuilder head1 = new StringBuilder();
        head1.append("HTTP/1.1 ").append(response.getStatus()).append(' ').append(reason(response.getStatus())).append("\r\n");
        for (Map.Entry<String, String> header : response.getHeaders().entrySet()) {
            head1.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head1.append("Content-Length: ").append(body.length).append("\r\n");
        head1.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
        out.write(head1.toString().getBytes(StandardCharsets.UTF_8));
        if (!head) {
            out.write(body);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            case 500: return "Internal Server Error";
            // Any status not listed here goes out with the reason phrase "Status"; in HTTP/1.1 the
            // phrase is free text that clients are meant to ignore, so only the numeric code
            // carries meaning.
            default: return "Status";
        }
    }
}
