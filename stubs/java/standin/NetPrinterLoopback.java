// Stand-in for the network receipt printer (raw TCP, port 9100) that com.raldario.baatli.Socketmanager
// writes to: a ServerSocket on 127.0.0.1 that keeps the bytes of every connection that sent some
// (one job per connection). Run it with start(port) from a test, or `main [port]`.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class NetPrinterLoopback implements AutoCloseable {
    private final ServerSocket mServer;
    private final List<byte[]> mJobs = new ArrayList<>();

    private NetPrinterLoopback(int port) throws IOException {
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "net-printer-" + port);
        t.setDaemon(true);
        t.start();
    }

    public static NetPrinterLoopback start(int port) throws IOException {
        return new NetPrinterLoopback(port);
    }

    public int port() {
        return mServer.getLocalPort();
    }

    /** Jobs received so far, oldest first. */
    public synchronized List<byte[]> jobs() {
        return new ArrayList<>(mJobs);
    }

    private void serve() {
        while (!mServer.isClosed()) {
            try (Socket s = mServer.accept(); InputStream in = s.getInputStream()) {
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) job.write(buf, 0, n);
                if (job.size() > 0) {
                    synchronized (this) {
                        mJobs.add(job.toByteArray());
                        notifyAll();
                    }
                }
            } catch (IOException e) {
                if (!mServer.isClosed()) System.err.println("net printer: " + e);
            }
        }
    }

    /** Waits up to timeoutMs for at least count jobs; returns the jobs there are then. */
    public synchronized List<byte[]> awaitJobs(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (mJobs.size() < count && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
        return jobs();
    }

    @Override
    public void close() throws IOException {
        mServer.close();
    }

    public static void main(String[] args) throws Exception {
        NetPrinterLoopback p = start(args.length > 0 ? Integer.parseInt(args[0]) : 9100);
        System.out.println("network printer on 127.0.0.1:" + p.port());
        for (int seen = 0; ; ) {
            List<byte[]> jobs = p.awaitJobs(seen + 1, 60_000);
            for (; seen < jobs.size(); seen++) System.out.println("job " + (seen + 1) + ": " + jobs.get(seen).length + " bytes");
        }
    }
}
