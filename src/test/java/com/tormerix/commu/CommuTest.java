/*
 * Runs Commu.dataCommu over socket, HTTP POST and web service against a local loopback host,
 * recording every status and error callback in order so each test can assert the exact sequence
 * along with the answer. send sets the params on the shared Commu singleton, starts the call and
 * waits until an answer or an error is recorded. Some tests then join the transfer thread through
 * its private field, so that callbacks arriving after the first error are counted too. Refusals,
 * init errors, a busy transfer and an unreachable port are checked by their error codes, and where
 * nothing should be sent, by the host's empty received list.
 */
package com.tormerix.commu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tormerix.LibraryTestBase;
import com.tormerix.commu.define.CommuListener;
import com.tormerix.commu.define.CommuParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.CommuLoopbackHost;

/** Commu.dataCommu over each transport, against the loopback host. */
public class CommuTest extends LibraryTestBase {

    private CommuLoopbackHost host;
    /**
     * A thread-safe list and volatile fields, because the callbacks can run on the transfer thread
     * while the test thread reads them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile byte[] answer;
    private volatile SoapObject soapInStatus4;

    private final CommuListener listener = new CommuListener() {
        @Override public void OnStatus(int status, byte[] data) {
            events.add("status " + status);
            if (status == 4) soapInStatus4 = Commu.getInstence().getWebServiceRecv();
            if (status == 4) answer = data;
        }
        @Override public void OnError(int errorCode, String errorDesc) { events.add("error " + errorCode); }
    };

    @Before
    public void startHost() throws Exception {
        host = CommuLoopbackHost.start(0);
    }

    @After
    public void stopHost() throws Exception {
        host.close();
    }

    private void send(CommuParams params, byte[] data) {
        Commu.getInstence().setCommuParams(params);
        Commu.getInstence().dataCommu(app(), data, listener);
        // Stops at the first answer or error; later callbacks may still be on their way, which is
        // why some tests call joinTransfer afterwards.
        waitFor("the exchange to end", () -> answer != null || events.stream().anyMatch(e -> e.startsWith("error")));
    }

    private CommuParams params(int type) {
        CommuParams p = new CommuParams();
        p.setType(type);
        p.setIp("127.0.0.1");
        p.setPort(host.port());
        p.setURL("http://127.0.0.1:" + host.port() + "/pos");
        p.setTimeout(10);
        return p;
    }

    @Test
    public void socketSendsTheBytesAndReturnsTheHostsReply() {
        // The loopback host sends the same bytes back, as both assertions below show; a socket
        // exchange reports the five statuses 0 to 4.
        byte[] msg = {0x00, 0x10, 0x60, 0x00, 0x01, 0x00, 0x00, 0x02, 0x00, 0x70, 0x20};
        send(params(0), msg);
        assertEquals(List.of("status 0", "status 1", "status 2", "status 3", "status 4"), events);
        assertArrayEquals(msg, answer);
        assertArrayEquals(msg, host.received().get(0));
    }

    @Test
    public void httpPostSendsTheFormAndReturnsTheBody() {
        CommuParams p = params(1);
        Map<String, String> form = new LinkedHashMap<>();
        form.put("amount", "1000");
        form.put("msisdn", "+33 6 12");
        p.setHttpParams(form);
        p.setHttpCommuParams(Map.of("X-Terminal", "T0001"));
        send(p, null);
        assertEquals(List.of("status 1", "status 2", "status 3", "status 4"), events);
        // The body comes back as the URL-encoded form in insertion order, which the LinkedHashMap
        // keeps: '+' becomes %2B and each space becomes '+'.
        assertEquals("amount=1000&msisdn=%2B33+6+12", new String(answer, StandardCharsets.UTF_8));
    }

    @Test
    public void webServiceCallsTheMethodAndReturnsItsResult() {
        CommuParams p = params(5);
        p.setHttpParams(Map.of("amount", "1000"));
        p.setHttpCommuParams(Map.of("namespace", "http://tempuri.org/", "method", "TopUp"));
        send(p, null);
        assertEquals("status 4", events.get(events.size() - 1));
        SoapObject result = soapInStatus4; // this call's result, read where the caller reads it
        assertEquals("TopUpResponse", result.getName());
        assertEquals("1000", result.getProperty("amount"));
    }

    @Test
    public void anInitErrorStopsTheCall() throws Exception {
        CommuParams socket = params(0);
        // An empty IP gives status 0 and then error 2; an HTTP call with neither form nor headers
        // gives error 2 with no status at all, and neither call reaches the host.
        socket.setIp("");
        send(socket, new byte[]{1});
        joinTransfer();
        send(params(1), null); // HTTP with no form or headers
        joinTransfer();
        assertEquals(List.of("status 0", "error 2", "error 2"), events);
        assertEquals(List.of(), host.received());
    }

    /** Waits for a transfer thread the call may have started, so that all its callbacks are in. */
    private static void joinTransfer() throws Exception {
        // threadComm is private, so it is read by reflection; null means the call never started a
        // thread, and the join waits at most 20 s.
        Field f = Commu.class.getDeclaredField("threadComm");
        f.setAccessible(true);
        Thread t = (Thread) f.get(Commu.getInstence());
        if (t != null) t.join(20000);
    }

    @Test
    public void aRequestDuringATransferIsRefusedAndTheFirstCallerGetsItsAnswer() throws Exception {
        List<String> second = new CopyOnWriteArrayList<>();
        // A host that accepts the connection but answers only when the test lets it, which keeps
        // the first transfer busy while the second call is made.
        try (ServerSocket slowHost = new ServerSocket(0)) {
            CommuParams p = params(0);
            p.setPort(slowHost.getLocalPort());
            Commu.getInstence().setCommuParams(p);
            Commu.getInstence().dataCommu(app(), new byte[]{1}, listener); // waits for the reply
            Commu.getInstence().dataCommu(app(), new byte[]{2}, new CommuListener() {
                @Override public void OnStatus(int status, byte[] data) { second.add("status " + status); }
                @Override public void OnError(int errorCode, String errorDesc) { second.add("error " + errorCode); }
            });
            // The reply byte 7 is written only after the first call's byte has been read, so the
            // second call is made while the first is still waiting.
            try (Socket s = slowHost.accept()) {
                s.getInputStream().read();
                s.getOutputStream().write(7);
            }
            joinTransfer();
        }
        // The second caller gets only error 9, while the first still gets its full run of statuses
        // and the byte 7.
        assertEquals(List.of("error 9"), second);
        assertEquals(List.of("status 0", "status 1", "status 2", "status 3", "status 4"), events);
        assertArrayEquals(new byte[]{7}, answer);
    }

    @Test
    public void unsupportedTransportIsRefused() {
        // Type 3 is refused with error 10, before any status and before anything reaches the host.
        send(params(3), new byte[]{1});
        assertEquals(List.of("error 10"), events);
        assertEquals(List.of(), host.received());
    }

    @Test
    public void hostNotListeningIsAConnectError() throws Exception {
        CommuParams p = params(0);
        // Binding port 0 gets a free port from the system; closing the socket at once leaves
        // nothing listening on it, so the connect after status 1 fails with error 3.
        try (ServerSocket free = new ServerSocket(0)) {
            p.setPort(free.getLocalPort());
        }
        send(p, new byte[]{1});
        assertEquals(List.of("status 0", "status 1", "error 3"), events);
    }
}
