// Stand-in for the AI chat websocket (ws://<httpDomain>/api/chatSocket/<session>, see app.chat.socket.MyeWebSocketClient).
package appserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers the AI chat socket the way the app reads it: every frame with content (a question) gets
 * an answer built from that question, streamed as "conversation" frames whose content is
 * {text, finish_reason}, one word per frame (dealType "append"), the last with finish_reason
 * "stop", then "[DONE]". Heartbeat frames get no reply.
 *
 * <p>The socket URL uses the app server's host and port, and the JDK HTTP server cannot upgrade a
 * connection, so {@link Front} listens on that port instead and passes each connection on by its
 * request line: /api/chatSocket/ to this server, anything else to the HTTP server.
 */
public class ChatSocketServer extends WebSocketServer {
    private final List<String> requestLog;

    ChatSocketServer(List<String> requestLog) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.requestLog = requestLog;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        requestLog.add("GET " + conn.getResourceDescriptor());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        if (!frame.has("content") || frame.get("content").isJsonNull()) {
            return;
        }
        String question = frame.get("content").getAsString();
        String session = conn.getResourceDescriptor().substring(conn.getResourceDescriptor().lastIndexOf('/') + 1);
        String[] words = ("You asked: " + question).split(" ");
        for (int i = 0; i < words.length; i++) {
            conn.send(answerFrame(session, (i == 0 ? "" : " ") + words[i], null));
        }
        conn.send(answerFrame(session, "", "stop"));
        conn.send("[DONE]");
    }

    private static String answerFrame(String session, String text, String finishReason) {
        JsonObject content = new JsonObject();
        content.addProperty("text", text);
        content.addProperty("finish_reason", finishReason);
        JsonObject frame = new JsonObject();
        frame.addProperty("sessionId", session);
        frame.addProperty("type", "conversation");
        frame.addProperty("dealType", "append");
        frame.addProperty("content", content.toString());
        frame.addProperty("createTime", System.currentTimeMillis());
        return frame.toString();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }

    /** Listens on the app server's port and passes connections on to the HTTP or the chat socket server. */
    static final class Front implements Runnable {
        private final ServerSocket listen;
        private final int httpPort;
        private final ChatSocketServer sockets;

        Front(int port, int httpPort, List<String> requestLog) throws IOException {
            listen = new ServerSocket();
            listen.setReuseAddress(true);
            listen.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            this.httpPort = httpPort;
            sockets = new ChatSocketServer(requestLog);
            sockets.start();
            Thread thread = new Thread(this, "appserver-front");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            while (!listen.isClosed()) {
                try {
                    Socket client = listen.accept();
                    Thread pass = new Thread(() -> pass(client), "appserver-front-conn");
                    pass.setDaemon(true);
                    pass.start();
                } catch (IOException e) {
                    // closed by close()
                }
            }
        }

        private void pass(Socket client) {
            try {
                InputStream in = client.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    head.write(b);
                    if (b == '\n' || head.size() > 8192) {
                        break;
                    }
                }
                String line = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
                int port = line.contains(" /api/chatSocket/") ? sockets.getPort() : httpPort;
                Socket target = new Socket(InetAddress.getLoopbackAddress(), port);
                target.getOutputStream().write(head.toByteArray());
                AtomicInteger done = new AtomicInteger();
                Thread back = new Thread(() -> pipe(target, client, done), "appserver-front-back");
                back.setDaemon(true);
                back.start();
                pipe(client, target, done);
            } catch (IOException e) {
                closeQuietly(client);
            }
        }

        /** Copies until end of stream, then half-closes; the second direction to end closes both. */
        private static void pipe(Socket from, Socket to, AtomicInteger done) {
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    out.flush();
                }
                to.shutdownOutput();
                if (done.incrementAndGet() < 2) {
                    return;
                }
            } catch (IOException e) {
                // a reset ends both directions
            }
            closeQuietly(from);
            closeQuietly(to);
        }

        private static void closeQuietly(Socket socket) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        void close() {
            try {
                listen.close();
            } catch (IOException e) {
                // already closed
            }
            try {
                sockets.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
