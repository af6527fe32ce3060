/*
 * Stand-in for the app's recharge/wallet server, which can't be had here. It keeps its state in
 * memory and does the work of the four services the app calls:
 *   GET  /billpay?param=ElectricityPay|WaterPay&agent_id&AMT&OP&CN...&txn_key  debits the wallet
 *   GET  /balancerequest?...&bankName&refId&amount&mode&remark&depositDate&agent_id&txn_key
 *   POST /service/FundRequest       (form)  records a fund request, status Pending
 *   POST /service/FundRequestList   (form: agent_id)  that agent's fund requests, newest first
 * Run it alone with `java stubs/RechargeServer.java [port]` (default 8080, on localhost), or start
 * it in-process with RechargeServer.start(0) for a free port. JDK only.
 */
package com.sylenor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RechargeServer {
    /** Every agent's wallet opens with this balance. */
    public static final String OPENING_BALANCE = "5000.00";

    private final HttpServer http;
    private final Map<String, BigDecimal> wallets = new HashMap<>();
    private final List<Map<String, String>> billPayments = new ArrayList<>();
    private final Set<String> balanceRefIds = new HashSet<>();
    private final List<Map<String, String>> fundRequests = new ArrayList<>();
    private int lastId;

    private RechargeServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/billpay", exchange -> reply(exchange, billPay(query(exchange))));
        http.createContext("/balancerequest", exchange -> reply(exchange, balanceRequest(query(exchange))));
        http.createContext("/service/FundRequest", exchange -> reply(exchange, fundRequest(form(exchange))));
        http.createContext("/service/FundRequestList", exchange -> reply(exchange, fundRequestList(form(exchange))));
        http.start();
    }

    public static RechargeServer start(int port) throws IOException {
        return new RechargeServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The bill payments made so far, each with the parameters it was sent with. */
    public synchronized List<Map<String, String>> billPayments() {
        return new ArrayList<>(billPayments);
    }

    private synchronized Map<String, Object> billPay(Map<String, String> q) {
        String param = q.getOrDefault("param", "");
        String bill = param.equals("ElectricityPay") ? "Electricity" : param.equals("WaterPay") ? "Water" : null;
        BigDecimal amount = amount(q.get("AMT"));
        String agent = q.getOrDefault("agent_id", "");
        BigDecimal balance = wallets.getOrDefault(agent, new BigDecimal(OPENING_BALANCE));
        String refusal = bill == null ? "Unknown service " + param
                : q.getOrDefault("txn_key", "").isEmpty() ? "Invalid transaction key"
                : amount == null ? "Invalid amount"
                : amount.compareTo(balance) > 0 ? "Insufficient balance: Rs " + balance + " available" : null;
        if (refusal != null) {
            return json("response-code", "2", "response-message", refusal);
        }
        balance = balance.subtract(amount);
        wallets.put(agent, balance);
        billPayments.add(q);
        return json("response-code", "0", "response-message", bill + " bill of Rs " + amount + " paid to " + q.get("OP")
                + " for " + q.get("CN") + ". Txn Id " + (++lastId), "balance", balance.toString());
    }

    private synchronized Map<String, Object> balanceRequest(Map<String, String> q) {
        BigDecimal amount = amount(q.get("amount"));
        String refId = q.getOrDefault("refId", "");
        String refusal = q.getOrDefault("txn_key", "").isEmpty() ? "Invalid transaction key"
                : amount == null || amount.compareTo(new BigDecimal(100)) < 0 ? "Amount must be at least Rs 100"
                : balanceRefIds.contains(refId) ? "Reference id " + refId + " is already used" : null;
        if (refusal != null) {
            return json("response-code", "1", "error", refusal);
        }
        if (!refId.isEmpty()) {
            balanceRefIds.add(refId);
        }
        return json("response-code", "0", "response-message", "Balance request of Rs " + amount + " by "
                + q.get("mode") + " received. Request Id " + (++lastId));
    }

    private synchronized Map<String, Object> fundRequest(Map<String, String> f) {
        String refusal = f.getOrDefault("txn_key", "").isEmpty() ? "Invalid transaction key"
                : amount(f.get("Amount")) == null ? "Enter a valid Amount"
                : f.getOrDefault("PaymentMode", "").isEmpty() ? "Select a PaymentMode" : null;
        if (refusal != null) {
            return json("response_code", "1", "response_message", refusal);
        }
        String id = "FR" + (++lastId);
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("agent_id", f.get("agent_id"));
        entry.put("TransactionId", id);
        entry.put("ModeofPayment", f.get("PaymentMode"));
        entry.put("Amount", f.get("Amount"));
        entry.put("BankName", f.get("BankName"));
        entry.put("AccountNo", f.get("AgentAccountNo"));
        entry.put("BranchName", f.get("BranchName"));
        entry.put("BranchCity", "");
        entry.put("ChequeDDDate", f.get("ChequeDDDate"));
        entry.put("ChequeDDNo", f.get("ChequeDDNo"));
        entry.put("DepositDate", f.get("PaymentDate"));
        entry.put("Remark", f.get("Remark"));
        entry.put("ApprovedBy", "");
        entry.put("ApprovedDate", "");
        entry.put("Status", "Pending");
        entry.put("BankTxnId", f.get("BankTxnId"));
        entry.put("DeclineReason", "");
        entry.replaceAll((key, value) -> value == null ? "" : value);
        fundRequests.add(0, entry);
        return json("response_code", "0", "response_message", "Fund request submitted", "TransactionId", id);
    }

    private synchronized Map<String, Object> fundRequestList(Map<String, String> f) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> entry : fundRequests) {
            if (entry.get("agent_id").equals(f.getOrDefault("agent_id", ""))) {
                Map<String, String> row = new LinkedHashMap<>(entry);
                row.remove("agent_id");
                list.add(row);
            }
        }
        return json("response_code", "0", "FundReportList", list);
    }

    /** A positive amount, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 ? amount.setScale(2) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Splits name=value pairs; a name without "=" gets "". */
    private static Map<String, String> decode(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (!name.isEmpty()) {
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, Map<String, Object> body) throws IOException {
        byte[] bytes = toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String toJson(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(toJson(entry.getKey())).append(':').append(toJson(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(toJson(item));
            }
            return out.append(']').toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        RechargeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Recharge stub server on http://localhost:" + server.port() + "/");
    }
}
