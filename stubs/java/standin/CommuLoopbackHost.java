// Stand-in for the host com.tormerix.commu.Commu talks to, on 127.0.0.1 (port given): each
// connection is answered by what it sent. A raw socket exchange (transport 0) gets its bytes back;
// an HTTP POST (transport 1) gets 200 with its own body; a SOAP 1.1 call (transport 5) gets
// <method>Response in the method's namespace with each parameter returned under its own name.
// Everything received is kept (received()). Run it with start(port) from a test, or `main [port]`.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommuLoopbackHost implements AutoCloseable {
    private static final Pattern METHOD = Pattern.compile(
            "<(?:\\w+:)?Body[^>]*>\\s*<(\\w+:)?(\\w+)[^>]*?xmlns(?::\\w+)?=\"([^\"]*)\"[^>]*>(.*?)</\\1?\\2>", Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    private final ServerSocket mServer;
    private final List<byte[]> mReceived = new ArrayList<>();

    private CommuLoopbackHost(int port) throws IOException {
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "commu-host-" + port);
        t.setDaemon(true);
        t.start();
    }

    public static CommuLoopbackHost start(int port) throws IOException {
        return new CommuLoopbackHost(port);
    }

    public int port() {
        return mServer.getLocalPort();
    }

    /** Requests received so far (raw bytes, or the HTTP body). */
    public synchronized List<byte[]> received() {
        return new ArrayList<>(mReceived);
    }

    private void serve() {
        while (!mServer.isClosed()) {
            try (Socket s = mServer.accept()) {
                s.setSoTimeout(10_000);
                answer(s.getInputStream(), s.getOutputStream());
            } catch (IOException e) {
                if (!mServer.isClosed()) System.err.println("commu host: " + e);
            }
        }
    }

    private void answer(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n = in.read(buf);
        while (n > 0) {
            got.write(buf, 0, n);
            n = in.available() > 0 ? in.read(buf) : 0;
        }
        byte[] req = got.toByteArray();
        String head = new String(req, StandardCharsets.ISO_8859_1);
        if (!head.startsWith("POST ")) {
            keep(req);
            out.write(req);
            out.flush();
            return;
        }
        int end;
        while ((end = head.indexOf("\r\n\r\n")) < 0 && (n = in.read(buf)) > 0) {
            got.write(buf, 0, n);
            head = new String(got.toByteArray(), StandardCharsets.ISO_8859_1);
        }
        Matcher len = Pattern.compile("(?i)content-length:\\s*(\\d+)").matcher(head);
        int bodyLen = len.find() ? Integer.parseInt(len.group(1)) : 0;
        while (got.size() < end + 4 + bodyLen && (n = in.read(buf)) > 0) got.write(buf, 0, n);
        byte[] all = got.toByteArray();
        byte[] body = java.util.Arrays.copyOfRange(all, end + 4, Math.min(all.length, end + 4 + bodyLen));
        keep(body);
        Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
        String contentType = type.find() ? type.group(1).trim() : "application/octet-stream";
        Matcher soap = METHOD.matcher(new String(body, StandardCharsets.UTF_8));
        byte[] reply = body;
        if (soap.find()) {
            StringBuilder r = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                    .append("<n0:").append(soap.group(2)).append("Response xmlns:n0=\"").append(soap.group(3)).append("\">");
            Matcher p = PARAM.matcher(soap.group(4));
            while (p.find()) r.append(p.group(0));
            r.append("</n0:").append(soap.group(2)).append("Response></soap:Body></soap:Envelope>");
            reply = r.toString().getBytes(StandardCharsets.UTF_8);
            contentType = "text/xml; charset=utf-8";
        }
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + contentType + "\r\nContent-Length: " + reply.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply);
        out.flush();
    }

    private synchronized void keep(byte[] b) {
        mReceived.add(b);
    }

    @Override
    public void close() throws IOException {
        mServer.close();
    }

    public static void main(String[] args) throws Exception {
        CommuLoopbackHost h = start(args.length > 0 ? Integer.parseInt(args[0]) : 8583);
        System.out.println("commu host on 127.0.0.1:" + h.port());
        Thread.currentThread().join();
    }
}
