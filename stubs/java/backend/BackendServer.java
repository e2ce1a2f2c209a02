/*
 * Stand-in for the b3atli backend server (the "/front", "/e_voucher_front_office" and "/oauth2_resource"
 * web services that com.raldario.baatli talks to), which cannot be had. It keeps its own state in memory,
 * seeded from stubs/backend-seed.txt, and answers each call the app makes with the paths, keys, status codes
 * and reason phrases the app reads.
 *
 * Run from the repository root:  java stubs/java/backend/BackendServer.java <port> [seedfile]
 * (binds 127.0.0.1; in the app's configuration dialog use host http://127.0.0.1 and that port).
 * Tests: BackendServer.start(0, seedPath) picks a free port; port(), stop(), lastActivationCode().
 *
 * It speaks HTTP/1.1 itself over a java.net.ServerSocket (JDK only) instead of com.sun.net.httpserver: the app
 * puts raw spaces in some query strings ("typeTransaction=Consommation de topup"), which the JDK client sends
 * unencoded and com.sun.net.httpserver cuts at the first space; here the request target is everything between
 * the method and the protocol.
 */
package backend;

import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

public class BackendServer {

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("b3atli backend stand-in on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with the given seed (null = stubs/backend-seed.txt). */
    public static BackendServer start(int port, Path seed) throws IOException {
        BackendServer s = new BackendServer();
        s.load(seed != null ? seed : Paths.get("stubs/backend-seed.txt"));
        s.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(s::acceptLoop, "backend-accept");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int port() { return socket.getLocalPort(); }

    public void stop() {
        try { socket.close(); } catch (IOException ignored) { }
        workers.shutdownNow();
    }

    /** The last 5-digit activation code made by /front/PhoneNumberCheckWithName (there is no SMS gateway). */
    public synchronized String lastActivationCode() { return lastActivationCode; }

    // ------------------------------------------------------------------ state

    static class Account { String name, password, phone, pdv, pendingCode, pendingPhone; boolean active;
        int tpe, vendor, user; double balance, commission; }
    static class Product { int id, amount; String name, operator, category, alias, instruction; double rate; }
    static class Voucher { long id, batch; int product; String serial, code, expiry, owner, logo, printed; }
    static class Phone { int id; String number; }
    static class Contact { int id; String first, last; List<Phone> phones = new ArrayList<>(); }
    static class Session { int id; String token, device; Account acc; }
    static class Topup { long idCmd; Account acc; Product prod; int amount, response; String phone, date, message; }
    static class Batch { long id, idCmd; Account acc; Product prod; String date; List<Voucher> vouchers = new ArrayList<>(); }
    static class Deposit { String id, date; Account acc; double amount; boolean confirmed; }
    static class SubVendor { int id, parent; String name; }
    static class Prep { Account acc; SubVendor sub; Product prod; int qty; String date; }

    ServerSocket socket;
    final ExecutorService workers = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-worker"); t.setDaemon(true); return t; });
    final List<Account> accounts = new ArrayList<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final List<Voucher> stock = new ArrayList<>();
    final Map<String, Double> cards = new LinkedHashMap<>();
    final Set<String> usedCards = new HashSet<>(), pendingPhones = new HashSet<>();
    final Map<String, Integer> wrongCardTries = new HashMap<>();
    final Map<Integer, List<Contact>> contacts = new HashMap<>();
    final List<SubVendor> subVendors = new ArrayList<>();
    final Map<String, byte[]> logos = new HashMap<>();
    final List<Session> sessions = new ArrayList<>();
    final List<Topup> topups = new ArrayList<>();
    final List<Batch> batches = new ArrayList<>();
    final List<Deposit> deposits = new ArrayList<>();
    final List<Prep> preps = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    int nextSession = 101, nextId = 9000;
    long nextBatch = 5001;
    String lastActivationCode;

    /** Seed lines: kind|field|field...; blank lines and lines starting with # are skipped (format in the seed file). */
    void load(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "account": {
                    Account a = new Account();
                    a.name = f[1].toUpperCase(Locale.ROOT); a.password = f[2]; a.active = f[3].equals("1"); a.phone = f[4];
                    a.tpe = Integer.parseInt(f[5]); a.vendor = Integer.parseInt(f[6]); a.user = Integer.parseInt(f[7]);
                    a.pdv = f[8]; a.balance = Double.parseDouble(f[9]); a.commission = Double.parseDouble(f[10]);
                    accounts.add(a);
                    break;
                }
                case "product": {
                    Product p = new Product();
                    p.id = Integer.parseInt(f[1]); p.name = f[2]; p.amount = Integer.parseInt(f[3]); p.operator = f[4];
                    p.category = f[5]; p.rate = Double.parseDouble(f[6]); p.alias = f[7]; p.instruction = f[8];
                    products.put(p.id, p);
                    break;
                }
                case "voucher": {
                    Voucher v = new Voucher();
                    v.id = Long.parseLong(f[1]); v.product = Integer.parseInt(f[2]); v.serial = f[3]; v.code = f[4];
                    v.expiry = f[5]; v.owner = f[6]; v.logo = f[7];
                    stock.add(v);
                    break;
                }
                case "card":
                    cards.put(f[1], Double.parseDouble(f[2]));
                    if (f[3].equals("1")) usedCards.add(f[1]);
                    break;
                case "contact": {
                    Contact c = new Contact();
                    c.id = Integer.parseInt(f[2]); c.first = f[3]; c.last = f[4];
                    for (String ph : f[5].split(",")) {
                        Phone p = new Phone();
                        p.id = Integer.parseInt(ph.split(":")[0]); p.number = ph.split(":")[1];
                        c.phones.add(p);
                    }
                    contacts.computeIfAbsent(Integer.parseInt(f[1]), k -> new ArrayList<>()).add(c);
                    break;
                }
                case "subvendor": {
                    SubVendor s = new SubVendor();
                    s.parent = Integer.parseInt(f[1]); s.id = Integer.parseInt(f[2]); s.name = f[3];
                    subVendors.add(s);
                    break;
                }
                case "deposit": {
                    Deposit d = new Deposit();
                    d.acc = accountBy(a -> a.name.equalsIgnoreCase(f[1])); d.id = f[2]; d.amount = Double.parseDouble(f[3]); d.date = f[4];
                    deposits.add(d);
                    break;
                }
                case "pending": pendingPhones.add(f[1]); break;
                case "logo": logos.put(f[1], png(Integer.parseInt(f[2], 16))); break;
                default: throw new IOException("unknown seed line: " + line);
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    static class Req {
        String method, path, body = "", host;
        final Map<String, String> query = new HashMap<>(), headers = new HashMap<>();
        Object json;
        /** A field of the JSON body, else a query parameter. */
        String p(String key) {
            if (json instanceof Map && ((Map<?, ?>) json).containsKey(key)) return String.valueOf(((Map<?, ?>) json).get(key));
            return query.get(key);
        }
    }

    static class Res {
        final int code; final String type; final byte[] body;
        Res(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket so = socket.accept();
                workers.execute(() -> serve(so));
            } catch (IOException | RejectedExecutionException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    void serve(Socket so) {
        try (so) {
            so.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(so.getInputStream());
            OutputStream out = so.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            Req r = new Req();
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            r.method = line.substring(0, Math.max(a, 0));
            String target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            byte[] body;
            if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) buf.write(in.readNBytes(n));
                for (String t; (t = readLine(in)) != null && !t.isEmpty(); ) { }
                body = buf.toByteArray();
            } else {
                body = in.readNBytes(Integer.parseInt(r.headers.getOrDefault("content-length", "0")));
            }
            r.body = decode(body);
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) for (String kv : target.substring(q + 1).split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                r.query.put(urlDecode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : urlDecode(kv.substring(e + 1)));
            }
            r.host = r.headers.getOrDefault("host", "127.0.0.1:" + port());
            Res res;
            try {
                String t = r.body.trim();
                if (t.startsWith("{") || t.startsWith("[")) r.json = new JsonIn(t).read();
                synchronized (this) { res = route(r); }
            } catch (RuntimeException e) {
                e.printStackTrace();
                res = new Res(400, null, new byte[0]);
            }
            System.out.println("[backend] " + r.method + " " + r.path + " -> " + res.code);
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(res.code).append(' ').append(reason(res.code)).append("\r\n");
            if (res.type != null) head.append("Content-Type: ").append(res.type).append("\r\n");
            head.append("Content-Length: ").append(res.body.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!r.method.equals("HEAD")) out.write(res.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.out.println("[backend] connection error: " + e);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
    }

    /** UTF-8 when the bytes are valid UTF-8, else ISO-8859-1 (the app writes each char's low byte). */
    static String decode(byte[] body) {
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(body)).toString();
        } catch (CharacterCodingException e) {
            return new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    static String urlDecode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 409: return "Conflict";
            case 418: return "I'm a teapot";
            default: return "Error";
        }
    }

    static Res json(Object o) { return new Res(200, "application/json;charset=UTF-8", js(o).getBytes(StandardCharsets.UTF_8)); }
    static Res text(String s) { return new Res(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8)); }
    static Res status(int code) { return new Res(code, null, new byte[0]); }

    // ------------------------------------------------------------------ routes

    Res route(Req r) {
        String path = r.path;
        if (path.startsWith("/logos/") && path.endsWith(".png")) {
            byte[] img = logos.get(path.substring(7, path.length() - 4));
            return img == null ? status(404) : new Res(200, "image/png", img);
        }
        if (path.matches("/oauth2_resource/contact/(phones/)?delete/\\d+")) return contactDelete(r, path.contains("/phones/"), Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
        switch (path) {
            case "/": return text("b3atli backend stand-in");
            case "/front/authentication": return login(r);
            case "/front/web_topup_sender": return topup(r, false);
            case "/front/web_topup_resender": return topup(r, true);
            case "/front/web_command_sender": return r.method.equals("POST") ? voucherOrder(r) : history(r);
            case "/front/getVouchersOfTld": return vouchersOfBatch(r);
            case "/front/tpe_solde_refresh": return balance(r);
            case "/front/TransactionCuponValidation": return confirmDeposit(r);
            case "/front/profile": return changePassword(r);
            case "/front/SignUpWithNamePassword": return signUp(r);
            case "/front/CheckAccountWithName": return checkAccount(r);
            case "/front/PhoneNumberCheckWithName": return phoneCheck(r);
            case "/front/ActivateAccountWithName": return activate(r);
            case "/front/CardCodeRecharge": return cardRecharge(r);
            case "/front/tpe_product_refresh": return productRefresh(r);
            case "/front/tpe_telecollect_packet": return telecollect(r);
            case "/oauth2_resource/contact/vendor/list": return contactList(r);
            case "/oauth2_resource/contact/add": return contactAdd(r, false);
            case "/oauth2_resource/contact/phones/add": return contactAdd(r, true);
            case "/e_voucher_front_office/tpe_online_stock": return onlineStock(r);
            case "/e_voucher_front_office/tpe_list_undervendorServlet": return subVendorList(r);
            case "/e_voucher_front_office/prepareCommandeAllStepsServlet": return prepare(r);
            case "/e_voucher_front_office/tpe_etat_preparationServlet": return prepareReport(r);
            default: return status(404);
        }
    }

    /** Checks the password, opens a session and returns the account, its products and contacts. */
    Res login(Req r) {
        Account a = accountBy(x -> x.name.equalsIgnoreCase(nz(r.p("username"))));
        if (a == null || !a.password.equals(r.p("password"))) return status(401);
        if (!a.active) return status(403);
        Session s = new Session();
        s.id = nextSession++; s.acc = a; s.device = r.p("device");
        byte[] t = new byte[16];
        random.nextBytes(t);
        s.token = HexFormat.of().formatHex(t);
        sessions.add(s);
        return json(m("globalAccount", money(a.balance), "id_TPE", a.tpe, "nameUser", a.name, "idUser", a.user, "token", s.token,
                "idSession", s.id, "idVendor", a.vendor, "today_commission", money(a.commission), "pdv", m("name", a.pdv),
                "contacts", contactsJson(a.vendor), "products", productsJson()));
    }

    List<Object> productsJson() {
        List<Object> l = new ArrayList<>();
        for (Product p : products.values()) l.add(m("idProduit", p.id, "nameProduit", p.name, "cardAmount", p.amount,
                "operator", p.operator, "category", p.category, "commission", money(p.rate), "alias_product", p.alias));
        return l;
    }

    /** Product refresh (TopUp/MainActivity.updateProduct): {"products":[...]} as at login. */
    Res productRefresh(Req r) {
        Account a = accountBy(x -> String.valueOf(x.tpe).equals(r.p("id_TPE")) && String.valueOf(x.vendor).equals(r.p("id_Vendor")));
        return a == null ? status(403) : json(m("products", productsJson()));
    }

    /**
     * A top-up; a resend of a recorded id_topup answers from the record. A top-up to a "pending" number
     * of the seed is debited but left in progress (9, which the app shows as NON VALIDE) until its resend, which
     * gets the final state (4).
     */
    Res topup(Req r, boolean resend) {
        Session s = session(r);
        if (s == null) return status(403);
        Account a = s.acc;
        long idCmd = toLong(r.p("id_topup"), -1);
        if (resend) for (int i = topups.size() - 1; i >= 0; i--) if (topups.get(i).acc == a && topups.get(i).idCmd == idCmd) {
            Topup t = topups.get(i);
            if (t.response == 9) { t.response = 4; t.message = t.message.replace(" en cours", " effectuée"); }
            return json(topupAnswer(t));
        }
        List<Object> open = new ArrayList<>();
        for (Deposit d : deposits) if (d.acc == a && !d.confirmed)
            open.add(m("id_financial_trans", d.id, "montant_trans", money(d.amount).toPlainString(), "date_trans", d.date));
        if (!open.isEmpty()) return json(m("response", 10, "message", "Vous avez des versements non validés",
                "sold_global", money(a.balance), "sold_commission", money(a.commission), "financial_trans_array", open));
        Topup t = new Topup();
        t.acc = a; t.idCmd = idCmd; t.date = now();
        t.prod = products.get((int) toLong(r.p("id_Product"), -1));
        t.phone = nz(r.p("topup_phone_number")).replaceAll("[ -]", "");
        t.amount = (int) toLong(r.p("topup_amount"), -1);
        if (t.prod == null || !(t.prod.category.equals("TAUPAP_PRODUCT") || t.prod.category.equals("TOPUP_PF"))) {
            t.response = 3; t.message = "Produit inconnu";
        } else if (!t.phone.matches("0[567]\\d{8}") || !operatorOf(t.phone).equalsIgnoreCase(t.prod.operator)) {
            t.response = 2; t.message = "Numéro " + t.phone + " invalide pour " + t.prod.operator;
        } else if (t.amount <= 0 || (t.prod.amount > 0 && t.amount != t.prod.amount)) {
            t.response = 3; t.message = "Montant invalide pour " + t.prod.name;
        } else if (t.amount > a.balance) {
            t.response = 7; t.message = "Solde insuffisant";
        } else {
            a.balance -= t.amount;
            a.commission += t.amount * t.prod.rate / 100;
            t.response = pendingPhones.contains(t.phone) ? 9 : 4;
            t.message = "Recharge de " + t.amount + " DA" + (t.response == 9 ? " en cours" : " effectuée") + " vers " + t.phone;
        }
        topups.add(t);
        return json(topupAnswer(t));
    }

    Map<String, Object> topupAnswer(Topup t) {
        return m("response", t.response, "message", t.message, "sold_global", money(t.acc.balance), "sold_commission", money(t.acc.commission));
    }

    /** 409 when the balance cannot pay Nb_Voucher vouchers; else takes them from stock (as many as there are), debits, records a batch. */
    Res voucherOrder(Req r) {
        Session s = session(r);
        if (s == null) return status(403);
        Account a = s.acc;
        Product p = products.get((int) toLong(r.p("Id_Product"), -1));
        int n = (int) toLong(r.p("Nb_Voucher"), 0);
        if (p == null || !p.category.equals("VOUCEHR_PRODUCT") || n <= 0) return json(m("message", "Produit ou nombre invalide"));
        if ((double) n * p.amount > a.balance) return status(409);
        List<Voucher> taken = new ArrayList<>();
        for (Voucher v : stock) if (v.product == p.id && v.batch == 0 && taken.size() < n) taken.add(v);
        double cost = (double) taken.size() * p.amount;
        if (taken.isEmpty()) return json(m("message", "Stock épuisé pour " + p.name, "account", accountJson(a)));
        a.balance -= cost;
        a.commission += cost * p.rate / 100;
        Batch b = new Batch();
        b.id = nextBatch++; b.idCmd = toLong(r.p("id_cmd_tpe"), 0); b.acc = a; b.prod = p; b.date = now();
        for (Voucher v : taken) { v.batch = b.id; b.vouchers.add(v); }
        batches.add(b);
        List<Object> vs = new ArrayList<>();
        for (Voucher v : taken) vs.add(voucherJson(r, v));
        return json(m("tag_delivery", m("product_amount_downloaded", taken.size(), "product_amount_total", n,
                "id_transaction", "TLD/" + b.id, "date_Transaction", b.date, "operator_logo", logoUrl(r, p.operator),
                "recharge_instruction", p.instruction), "account", accountJson(a), "vouchers", vs));
    }

    Map<String, Object> accountJson(Account a) { return m("solde_global", money(a.balance), "solde_commission", money(a.commission)); }

    Map<String, Object> voucherJson(Req r, Voucher v) {
        return m("idVoucher", v.id, "serialNumber", v.serial, "rechargeCode", v.code, "expirationDate", v.expiry,
                "owner", v.owner, "logo", logoUrl(r, v.logo), "operator_logo", logoUrl(r, products.get(v.product).operator));
    }

    /** Top-ups (typeTransaction "...topup") and voucher batches ( "...stock", paged start_index..end_index). */
    Res history(Req r) {
        Session s = session(r);
        if (s == null) return status(403);
        String type = nz(r.query.get("typeTransaction")).toLowerCase(Locale.ROOT);
        Date from = day(r.query.get("dateDebut"), false), to = day(r.query.get("dateFin"), true);
        List<Object> ts = new ArrayList<>(), bs = new ArrayList<>();
        if (!type.contains("stock")) {
            for (int i = topups.size() - 1; i >= 0; i--) {
                Topup t = topups.get(i);
                if (t.acc != s.acc || !inRange(t.date, from, to)) continue;
                ts.add(m("id_cmd", t.idCmd, "product_id", t.prod == null ? 0 : t.prod.id, "product_name", t.prod == null ? "" : t.prod.name,
                        "tans_amount", Math.max(t.amount, 0), "phone_number", t.phone, "date_trans", t.date,
                        "trans_status_id", t.response == 4 ? "3" : t.response == 9 ? "9" : "8",
                        "trans_status_label", t.response == 4 ? "SUCCES" : t.response == 9 ? "EN COURS" : "ECHEC",
                        "trans_message_op", t.message));
            }
        }
        if (!type.contains("topup")) {
            List<Batch> mine = new ArrayList<>();
            for (int i = batches.size() - 1; i >= 0; i--) if (batches.get(i).acc == s.acc && inRange(batches.get(i).date, from, to)) mine.add(batches.get(i));
            int start = (int) toLong(r.query.get("start_index"), 0), end = (int) toLong(r.query.get("end_index"), mine.size() - 1);
            for (int i = Math.max(start, 0); i <= end && i < mine.size(); i++) {
                Batch b = mine.get(i);
                int printed = 0;
                for (Voucher v : b.vouchers) if (v.printed != null) printed++;
                bs.add(m("id_tld", b.id, "nb_voucher", b.vouchers.size(), "state", "LIVRE", "date_trans", b.date + ".0",
                        "operator", b.prod.operator, "name_product", b.prod.name, "id_product", b.prod.id, "discriminator", b.idCmd,
                        "alias_product", b.prod.alias, "nb_print", printed, "ammount", b.prod.amount, "recharge_instruction", b.prod.instruction));
            }
        }
        return json(type.contains("stock") ? m("tlds", bs) : m("topups", ts, "tlds", bs));
    }

    /** The vouchers of one batch (id_cmd_tpe = the batch id). */
    Res vouchersOfBatch(Req r) {
        Session s = session(r);
        if (s == null) return status(403);
        List<Object> vs = new ArrayList<>();
        for (Batch b : batches) if (b.acc == s.acc && b.id == toLong(r.p("id_cmd_tpe"), -1)) for (Voucher v : b.vouchers) vs.add(voucherJson(r, v));
        return json(vs);
    }

    /** The account's balance and commission. */
    Res balance(Req r) {
        Account a = accountBy(x -> String.valueOf(x.tpe).equals(r.p("id_TPE")) && String.valueOf(x.vendor).equals(r.p("id_Vendor")));
        if (a == null) return status(403);
        return json(List.of(m("account", m("solde global", money(a.balance), "solde commission", money(a.commission)))));
    }

    /** Deposit validation: "2" confirmed now, "6" was already confirmed, "1" unknown operation for this TPE. */
    Res confirmDeposit(Req r) {
        for (Deposit d : deposits) if (d.id.equals(r.p("idOperation")) && String.valueOf(d.acc.tpe).equals(r.p("idTpe"))) {
            String code = d.confirmed ? "6" : "2";
            d.confirmed = true;
            return json(List.of(m("response", code)));
        }
        return json(List.of(m("response", "1")));
    }

    /** Password change: 200 when old_pwd is right, else 403. */
    Res changePassword(Req r) {
        Session s = session(r);
        if (s == null || !s.acc.password.equals(r.p("old_pwd")) || nz(r.p("password")).length() < 4) return status(403);
        s.acc.password = r.p("password");
        return json(m("response", "1"));
    }

    /** Sign-up: "0" name taken, "4" too many wrong card codes, "2" unknown card code, "3" card used, "1" account created (inactive). */
    Res signUp(Req r) {
        String name = nz(r.p("userName")).trim().toUpperCase(Locale.ROOT), code = nz(r.p("cardCode")).trim();
        String res = name.isEmpty() || accountBy(x -> x.name.equals(name)) != null ? "0" : cardCheck(code, "imei:" + r.p("imei"));
        if (!res.equals("1")) return json(List.of(m("response", res)));
        usedCards.add(code);
        Account a = new Account();
        a.name = name; a.password = nz(r.p("password")); a.phone = ""; a.pdv = name; a.balance = cards.get(code);
        for (Account x : accounts) { a.user = Math.max(a.user, x.user + 1); a.vendor = Math.max(a.vendor, x.vendor + 1); a.tpe = Math.max(a.tpe, x.tpe + 1); }
        accounts.add(a);
        return json(List.of(m("response", "1")));
    }

    /** "1" usable, "2" unknown, "3" used, "4" too many wrong codes (3 per caller); counts the wrong ones. */
    String cardCheck(String code, String caller) {
        if (wrongCardTries.getOrDefault(caller, 0) >= 3) return "4";
        if (!cards.containsKey(code)) { wrongCardTries.merge(caller, 1, Integer::sum); return "2"; }
        return usedCards.contains(code) ? "3" : "1";
    }

    /** Account check: "0" unknown name or password, "2" exists but not activated, "5" already active. */
    Res checkAccount(Req r) {
        Account a = credentials(r);
        return json(List.of(m("response", a == null ? "0" : a.active ? "5" : "2")));
    }

    /** Makes a 5-digit code and, having no SMS gateway, prints it. "1" sent, "2" bad number, "3" unknown account. */
    Res phoneCheck(Req r) {
        Account a = credentials(r);
        if (a == null) return json(List.of(m("response", "3")));
        String phone = nz(r.p("telephone")).replaceAll("[ -]", "");
        if (!phone.matches("0[567]\\d{8}")) return json(List.of(m("response", "2")));
        a.pendingCode = String.format("%05d", random.nextInt(100000));
        a.pendingPhone = phone;
        lastActivationCode = a.pendingCode;
        System.out.println("[backend] SMS to " + phone + " (" + a.name + "): code d'activation " + a.pendingCode);
        return json(List.of(m("response", "1")));
    }

    /** Activates with the code; [{"CONFIGURATION":{...}}], or "0" wrong code, "1" unknown account. */
    Res activate(Req r) {
        Account a = credentials(r);
        if (a == null) return json(List.of(m("response", "1")));
        String phone = nz(r.p("telephone")).replaceAll("[ -]", "");
        if (a.pendingCode == null || !a.pendingCode.equals(r.p("codeActivation")) || !phone.equals(a.pendingPhone)) return json(List.of(m("response", "0")));
        a.active = true; a.phone = phone; a.pendingCode = null;
        return json(List.of(m("CONFIGURATION", m("userName", a.name, "id_TPE", a.tpe, "idVendor", a.vendor, "idUser", a.user, "telephone", a.phone))));
    }

    /** Card-code recharge: credits the card's amount once. */
    Res cardRecharge(Req r) {
        Account a = accountBy(x -> String.valueOf(x.tpe).equals(r.p("id_TPE")) && String.valueOf(x.vendor).equals(r.p("id_Vendor")));
        if (a == null) return json(List.of(m("response", "0")));
        String code = nz(r.p("cardCode")).trim(), res = cardCheck(code, "tpe:" + a.tpe);
        if (!res.equals("1")) return json(List.of(m("response", res)));
        usedCards.add(code);
        a.balance += cards.get(code);
        return json(List.of(m("response", "1", "account", m("solde global", money(a.balance), "solde commission", money(a.commission)))));
    }

    /** Telecollect: POST ?id_TPE= with the packet [{"IMPRESSION":[...]},{"VOUCHER_TELECOLLECT":[{idVoucher,impressionDate}]}]; replies "1" or "0". */
    Res telecollect(Req r) {
        Account a = accountBy(x -> String.valueOf(x.tpe).equals(r.query.get("id_TPE")));
        if (a == null || !(r.json instanceof List)) return text("0 packet refused");
        int n = 0;
        for (Object part : (List<?>) r.json) {
            Object vs = part instanceof Map ? ((Map<?, ?>) part).get("VOUCHER_TELECOLLECT") : null;
            if (vs instanceof List) for (Object o : (List<?>) vs) {
                Map<?, ?> v = (Map<?, ?>) o;
                for (Batch b : batches) if (b.acc == a) for (Voucher x : b.vouchers)
                    if (String.valueOf(x.id).equals(String.valueOf(v.get("idVoucher")))) { x.printed = String.valueOf(v.get("impressionDate")); n++; }
            }
        }
        return text("1 " + n + " voucher(s) telecollecte(s)");
    }

    /** The contacts of the vendor of the session (Bearer token), else of the last session opened from ?device=. */
    Res contactList(Req r) {
        Session s = contactSession(r);
        return s == null ? status(403) : json(contactsJson(s.acc.vendor));
    }

    /** Contact add: {firstName,lastName,phoneNumber} makes a contact; {idContact,phoneNumber} adds a phone to one. */
    Res contactAdd(Req r, boolean phoneOnly) {
        Session s = contactSession(r);
        if (s == null) return status(403);
        List<Contact> list = contacts.computeIfAbsent(s.acc.vendor, k -> new ArrayList<>());
        Contact c = null;
        if (phoneOnly) { for (Contact x : list) if (String.valueOf(x.id).equals(r.p("idContact"))) c = x; if (c == null) return status(403); }
        else { c = new Contact(); c.id = nextId++; c.first = nz(r.p("firstName")); c.last = nz(r.p("lastName")); list.add(c); }
        Phone p = new Phone();
        p.id = nextId++; p.number = nz(r.p("phoneNumber")).replaceAll("[ -]", "");
        c.phones.add(p);
        return json(contactJson(c));
    }

    /** Contact delete: /contact/delete/{id_contact}, /contact/phones/delete/{id_phone} (any method). */
    Res contactDelete(Req r, boolean phone, int id) {
        Session s = contactSession(r);
        if (s == null) return status(403);
        for (Contact c : contacts.getOrDefault(s.acc.vendor, List.of())) {
            if (!phone && c.id == id) { contacts.get(s.acc.vendor).remove(c); return json(m("response", "OK")); }
            if (phone && c.phones.removeIf(p -> p.id == id)) return json(m("response", "OK"));
        }
        return status(403);
    }

    Session contactSession(Req r) {
        String auth = nz(r.headers.get("authorization"));
        Session s = sessionBy(auth.startsWith("Bearer ") ? auth.substring(7).trim() : nz(r.p("token")));
        if (s != null) return s;
        for (int i = sessions.size() - 1; i >= 0; i--) if (r.query.get("device") != null && r.query.get("device").equals(sessions.get(i).device)) return sessions.get(i);
        return null;
    }

    List<Object> contactsJson(int vendor) {
        List<Object> l = new ArrayList<>();
        for (Contact c : contacts.getOrDefault(vendor, List.of())) l.add(contactJson(c));
        return l;
    }

    Map<String, Object> contactJson(Contact c) {
        List<Object> ps = new ArrayList<>();
        for (Phone p : c.phones) ps.add(m("phone_number", p.number, "id_phone", p.id));
        return m("first_name", c.first, "last_name", c.last, "id_contact", c.id, "phones", ps);
    }

    /** Vouchers left in stock per voucher product. */
    Res onlineStock(Req r) {
        if (accountBy(x -> String.valueOf(x.tpe).equals(r.p("id_TPE"))) == null) return status(403);
        List<Object> l = new ArrayList<>();
        for (Product p : products.values()) if (p.category.equals("VOUCEHR_PRODUCT")) {
            int n = 0;
            for (Voucher v : stock) if (v.product == p.id && v.batch == 0) n++;
            l.add(m("namePCT", p.name, "amountPCT", String.valueOf(n)));
        }
        return json(l);
    }

    /** The vendor's sub-vendors and, per sub-vendor name, the voucher products it can be prepared. */
    Res subVendorList(Req r) {
        List<Object> subs = new ArrayList<>(), names = new ArrayList<>();
        for (Product p : products.values()) if (p.category.equals("VOUCEHR_PRODUCT")) names.add(m("nameProduct", p.name));
        Map<String, Object> byName = new LinkedHashMap<>();
        for (SubVendor s : subVendors) if (String.valueOf(s.parent).equals(r.p("id_Vendor"))) {
            subs.add(m("idVendor", s.id, "nameVendor", s.name));
            byName.put(s.name, names);
        }
        return json(m("underVendor", subs, "product", byName));
    }

    /** Prepares quantite vouchers of Product (id) for sub-vendor UndervendorName (its id, as the app sends, or name), taken from stock; text reply. */
    Res prepare(Req r) {
        SubVendor sub = null;
        for (SubVendor s : subVendors) if ((String.valueOf(s.id).equals(r.p("UndervendorName")) || s.name.equals(r.p("UndervendorName"))) && String.valueOf(s.parent).equals(r.p("id_Vendor"))) sub = s;
        Account a = accountBy(x -> String.valueOf(x.vendor).equals(r.p("id_Vendor")));
        Product p = products.get((int) toLong(r.p("Product"), -1));
        int qty = (int) toLong(r.p("quantite"), 0);
        if (a == null || sub == null) return text("Commercant inconnu");
        if (p == null || !p.category.equals("VOUCEHR_PRODUCT")) return text("Produit inconnu");
        List<Voucher> free = new ArrayList<>();
        for (Voucher v : stock) if (v.product == p.id && v.batch == 0 && free.size() < qty) free.add(v);
        if (qty <= 0 || free.size() < qty) return text("Stock insuffisant : " + free.size() + " disponible(s)");
        for (Voucher v : free) { v.batch = -1; v.owner = sub.name; }
        Prep pr = new Prep();
        pr.acc = a; pr.sub = sub; pr.prod = p; pr.qty = qty; pr.date = now();
        preps.add(pr);
        return text("Commande " + preps.size() + " preparee : " + qty + " x " + p.name + " pour " + sub.name);
    }

    /** Preparation report. */
    Res prepareReport(Req r) {
        Date d1 = day(r.p("Date1"), false), d2 = day(r.p("Date2"), false);
        Date from = d1 != null && d2 != null && d2.before(d1) ? d2 : d1, to = d1 != null && d2 != null && d2.before(d1) ? d1 : d2;
        if (to != null) to = new Date(to.getTime() + 86_399_999L);
        List<Object> rows = new ArrayList<>();
        for (Prep p : preps) {
            if (!String.valueOf(p.acc.vendor).equals(r.p("id_Vendor")) || !String.valueOf(p.sub.id).equals(r.p("Undervendor"))) continue;
            if (r.p("Product") != null && !r.p("Product").isEmpty() && !r.p("Product").equals(p.prod.name)) continue;
            if (!inRange(p.date, from, to)) continue;
            rows.add(m("DATE_TRANS", p.date.substring(0, 16), "ID_UNDER_VENDOR_FK", String.valueOf(p.sub.id), "PRODUCT_NAME", p.prod.name,
                    "ID_PRODUCT", String.valueOf(p.prod.id), "QUANTITY", String.valueOf(p.qty), "CA_VENTE_SOLDE", String.valueOf(p.qty * p.prod.amount)));
        }
        return json(rows);
    }

    // ------------------------------------------------------------------ helpers

    Session session(Req r) {
        Session s = sessionBy(nz(r.p("token")));
        return s != null ? s : sessionBy(nz(r.query.get("token")));
    }

    Session sessionBy(String token) {
        for (Session s : sessions) if (s.token.equals(token)) return s;
        return null;
    }

    Account credentials(Req r) {
        Account a = accountBy(x -> x.name.equalsIgnoreCase(nz(r.p("userName")).trim()));
        return a != null && a.password.equals(r.p("password")) ? a : null;
    }

    Account accountBy(java.util.function.Predicate<Account> test) {
        for (Account a : accounts) if (test.test(a)) return a;
        return null;
    }

    static String operatorOf(String phone) {
        return phone.startsWith("05") ? "OOREDOO" : phone.startsWith("06") ? "MOBILIS" : phone.startsWith("07") ? "DJEZZY" : "";
    }

    String logoUrl(Req r, String name) { return "http://" + r.host + "/logos/" + name + ".png"; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** d/M/yyyy or yyyy-M-d (start of day, or end of day when endOfDay); null when empty or unreadable. */
    static Date day(String s, boolean endOfDay) {
        String[] f = nz(s).trim().split("[-/]");
        if (f.length != 3) return null;
        try {
            Calendar c = Calendar.getInstance();
            boolean ymd = f[0].length() == 4;
            c.clear();
            c.set(Integer.parseInt(ymd ? f[0] : f[2]), Integer.parseInt(f[1]) - 1, Integer.parseInt(ymd ? f[2] : f[0]));
            if (endOfDay) c.add(Calendar.MILLISECOND, 86_399_999);
            return c.getTime();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean inRange(String date, Date from, Date to) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
            return (from == null || !d.before(from)) && (to == null || !d.after(to));
        } catch (java.text.ParseException e) {
            return true;
        }
    }

    static BigDecimal money(double d) { return BigDecimal.valueOf(Math.round(d * 100)).movePointLeft(2).stripTrailingZeros(); }

    static long toLong(String s, long dflt) {
        try { return Long.parseLong(nz(s).trim()); } catch (NumberFormatException e) { return dflt; }
    }

    static String nz(String s) { return s == null ? "" : s; }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** JSON writer for Map, Collection, String, Number (BigDecimal as plain text), Boolean and null. */
    static String js(Object v) {
        if (v == null) return "null";
        if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) b.append(b.length() == 0 ? "{" : ",").append(js(String.valueOf(e.getKey()))).append(':').append(js(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) b.append(b.length() == 0 ? "[" : ",").append(js(o));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        b.append('"');
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** JSON reader: objects become LinkedHashMap, arrays ArrayList, strings String; numbers and true/false stay as their text. */
    static class JsonIn {
        final String s;
        int i;
        JsonIn(String s) { this.s = s; }

        Object read() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do { ws(); String k = (String) read(); ws(); i++; m.put(k, read()); ws(); } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(read()); ws(); } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c != '\\') continue;
                    c = s.charAt(i++);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                    else if (c == 'n') c = '\n';
                    else if (c == 't') c = '\t';
                    else if (c == 'r') c = '\r';
                    else if (c == 'b') c = '\b';
                    else if (c == 'f') c = '\f';
                }
                return b.toString();
            }
            int st = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(st, i);
            return w.equals("null") ? null : w;
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }

    /** A 96x48 PNG of one colour with a white frame, built by hand (signature, IHDR, IDAT, IEND). */
    static byte[] png(int rgb) {
        int w = 96, h = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean frame = x < 3 || y < 3 || x >= w - 3 || y >= h - 3;
                raw.write(frame ? 255 : rgb >> 16 & 255); raw.write(frame ? 255 : rgb >> 8 & 255); raw.write(frame ? 255 : rgb & 255);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); } catch (IOException e) { throw new UncheckedIOException(e); }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
