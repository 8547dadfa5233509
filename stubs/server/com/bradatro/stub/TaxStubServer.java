/*
 * Stand-in for the tax bureau's servers, which can't be had here: the SOAP web service center, the
 * individual declaration servlet, the news site, the application-status server and the app
 * download, on 127.0.0.1:80 (stubs/hosts points their names here). Every answer is computed from
 * the data file beside it (stubs/data/tax-stub-data.json), the state it stores (passwords,
 * declarations, payments) and the request.
 *
 * Run alone:  java -cp <test classpath> com.bradatro.stub.TaxStubServer
 * Tests call ensureStarted() and reset(); /__stub/reset and /__stub/set?name=value do the same over
 * HTTP, so tests reach the one server of the JVM whichever class loader started it.
 */
package com.bradatro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class TaxStubServer {

	public static final int PORT = 80;
	private static final String DATA = "/tax-stub-data.json";

	private static HttpServer server;
	private JSONObject data;
	private int tnCounter;

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("Tax stub server listening on 127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}

	/** Starts the server once per JVM; if another class loader already did, uses that one. */
	public static synchronized void ensureStarted() throws IOException {
		if (server != null) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
			final TaxStubServer stub = new TaxStubServer();
			stub.load();
			s.createContext("/", exchange -> stub.handle(exchange));
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "tax-stub");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		} catch (BindException alreadyRunning) {
			control("reset");
		}
	}

	/** Restores the data file's state. */
	public static void reset() throws IOException {
		control("reset");
	}

	/**
	 * Changes one value of the data, named by its path (version.bbh, gtsb.120102000000002.info.dqdeBz). A value
	 * named "outage" makes every service fail until reset: the SOAP center answers a Fault, the rest 503.
	 */
	public static void set(String name, String value) throws IOException {
		control("set?" + name + "=" + value);
	}

	private static void control(String command) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/__stub/" + command).openConnection();
		if (c.getResponseCode() != 200) {
			throw new IOException("stub control failed: " + command);
		}
		c.getInputStream().close();
	}

	synchronized void load() throws IOException {
		try (InputStream in = TaxStubServer.class.getResourceAsStream(DATA)) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		tnCounter = 0;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		try {
			synchronized (this) {
				if (path.equals("/__stub/reset")) {
					load();
					reply(ex, 200, "text/plain", "ok".getBytes());
				} else if (path.equals("/__stub/set")) {
					for (Map.Entry<String, String> e : query.entrySet()) {
						String[] key = e.getKey().split("\\.");
						JSONObject at = data;
						for (int i = 0; i < key.length - 1; i++) {
							at = at.getJSONObject(key[i]);
						}
						at.put(key[key.length - 1], e.getValue());
					}
					reply(ex, 200, "text/plain", "ok".getBytes());
				} else if (path.equals("/HtWebServiceCenter/services/HtWebServiceCenter")) {
					soap(ex, new String(body, StandardCharsets.UTF_8));
				} else if (data.has("outage")) {
					reply(ex, 503, "text/plain", data.getString("outage").getBytes(StandardCharsets.UTF_8));
				} else if (path.equals("/sbjsweb/servlet/GtydsbServlet")) {
					Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
					String answer = servlet(f.get("nsrsbh"), new JSONObject(decrypt(f.get("bw"))));
					reply(ex, 200, "text/plain", encrypt(answer).getBytes());
				} else if (path.equals("/wzxx.do")) {
					reply(ex, 200, "text/html; charset=GB2312", news(query.get("lmdm")).getBytes(Charset.forName("GB2312")));
				} else if (path.equals("/TjTaxServer/sssxcxAction.do")) {
					JSONArray list = data.getJSONObject("applications").optJSONArray(query.get("nsrsbh"));
					JSONObject bean = new JSONObject().put("sssxcxList", list == null ? new JSONArray() : list);
					reply(ex, 200, "application/json; charset=UTF-8",
							new JSONObject().put("sssxcxBean", bean).toString().getBytes(StandardCharsets.UTF_8));
				} else if (path.equals("/HtWebServiceCenter/TjsatClient.apk")) {
					reply(ex, 200, "application/vnd.android.package-archive",
							data.getJSONObject("version").getString("apk").getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 404, "text/plain", "not found".getBytes());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	// ---------------------------------------------------------------- SOAP web service center

	private void soap(HttpExchange ex, String envelope) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(envelope))).getDocumentElement();
		Element method = firstChild(childNamed(root, "Body"));
		java.util.List<String> in = new java.util.ArrayList<String>();
		for (Element p = firstChild(method); p != null; p = next(p)) {
			in.add(p.getTextContent());
		}
		String name = method.getLocalName();
		String value;
		try {
			if (data.has("outage")) {
				throw new IllegalArgumentException(data.getString("outage"));
			}
			if (name.equals("wsbsLogin")) {
				value = login(in.get(0), in.get(1));
			} else if (name.equals("wsbsChangePwd")) {
				value = changePassword(in.get(0), in.get(1));
			} else if (name.equals("getTjsatVersionCode")) {
				JSONObject v = data.getJSONObject("version");
				value = "<root><app_versionCode>" + v.get("app_versionCode") + "</app_versionCode><app_versionName>"
						+ xml(v.getString("app_versionName")) + "</app_versionName><app_content>"
						+ xml(v.getString("app_content")) + "</app_content></root>";
			} else if (name.equals("htWebServiceXmlUsingXml")) {
				value = webService(in.get(0), in.get(1), parseXml(in.get(2)));
			} else {
				throw new IllegalArgumentException("no such method: " + name);
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			String fault = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
			reply(ex, 500, "text/xml; charset=utf-8", envelope(fault).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String out = value.isEmpty() ? "<ns1:out/>" : "<ns1:out>" + xml(value) + "</ns1:out>";
		String response = "<ns1:" + name + "Response xmlns:ns1=\"HtWebServiceCenter\">" + out + "</ns1:" + name + "Response>";
		reply(ex, 200, "text/xml; charset=utf-8", envelope(response).getBytes(StandardCharsets.UTF_8));
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private JSONObject taxpayer(String nsrsbh) throws JSONException {
		JSONArray all = data.getJSONArray("taxpayers");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("nsrsbh").equals(nsrsbh)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private String login(String nsrsbh, String password) throws JSONException {
		JSONObject t = taxpayer(nsrsbh);
		if (t == null || !t.getString("password").equals(password)) {
			return "";
		}
		JSONObject answer = new JSONObject();
		for (String k : new String[] { "nsrsbh", "nsrmc", "scjydz", "zcsj", "frmc", "frdh", "sjyybz" }) {
			answer.put(k, t.getString(k));
		}
		return answer.toString();
	}

	private String changePassword(String nsrsbh, String password) throws JSONException {
		JSONObject t = taxpayer(nsrsbh);
		if (t != null) {
			t.put("password", password);
		}
		return new JSONObject().put("changeResult", t == null ? "1" : "0").toString();
	}

	private static final String[] VAT = { "zzsptfp", "zzszyfp", "hwysyzzszyfp", "skjdcxstyfp" };

	private String webService(String code, String kind, Map<String, String> req) throws JSONException {
		if (code.equals("02")) {
			return compareInvoice(kind, req);
		}
		String[][] notices = { { "03", "swdjz" }, { "03", "ptfp" }, { "04", "fplgb" }, { "05", "nsrrdxx" }, { "06", "swzjsxfpsk" }, { "07", "nsrrdjc" } };
		for (String[] n : notices) {
			if (n[0].equals(code) && n[1].equals(kind)) {
				JSONArray list = data.getJSONObject("announcements").getJSONArray(kind);
				for (int i = 0; i < list.length(); i++) {
					JSONObject a = list.getJSONObject(i);
					if (a.getString("nsrsbh").equals(req.get("nsrsbh"))) {
						StringBuilder sb = new StringBuilder("<root><returnData>");
						for (java.util.Iterator<String> k = a.keys(); k.hasNext();) {
							String key = k.next();
							sb.append('<').append(key).append('>').append(xml(a.getString(key))).append("</").append(key).append('>');
						}
						return sb.append("</returnData></root>").toString();
					}
				}
				return "";
			}
		}
		throw new IllegalArgumentException("unknown service " + code + "/" + kind);
	}

	private String compareInvoice(String kind, Map<String, String> req) throws JSONException {
		JSONArray list = data.getJSONObject("invoices").optJSONArray(kind);
		if (list == null) {
			throw new IllegalArgumentException("unknown invoice type " + kind);
		}
		JSONObject record = null;
		for (int i = 0; i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			if (r.getString("fpdm").equals(req.get("fpdm")) && r.getString("fphm").equals(req.get("fphm"))) {
				record = r;
			}
		}
		Map<String, Boolean> flags = new java.util.LinkedHashMap<String, Boolean>();
		flags.put("fpdm", record != null);
		flags.put("fphm", record != null);
		if (java.util.Arrays.asList(VAT).contains(kind)) {
			flags.put("kprq", record != null && record.getString("kprq").equals(req.get("kprq").replace("-", "")));
			flags.put("ghfNsrsbh", same(record, "ghfNsrsbh", req.get("ghfNsrsbh")));
			flags.put("xhfNsrsbh", same(record, "xhfNsrsbh", req.get("nsrsbh")));
			flags.put("xhfNsrmc", same(record, "xhfNsrmc", req.get("nsrmc")));
			flags.put("je", amount(record, "je", req.get("je")));
			flags.put("se", amount(record, "se", req.get("se")));
			Double je = number(req.get("je")), se = number(req.get("se"));
			flags.put("jshj", je != null && se != null && amount(record, "jshj", String.valueOf(je + se)));
		} else {
			if (kind.equals("jdptfp")) {
				flags.put("dzfphm", same(record, "dzfphm", req.get("dzfphm")));
			}
			if (kind.equals("jdptfp") || kind.equals("xtfp")) {
				flags.put("kphjje", amount(record, "kphjje", req.get("kphjje")));
			}
			flags.put("nsrsbh", same(record, "nsrsbh", req.get("nsrsbh")));
		}
		StringBuilder sb = new StringBuilder("<root>");
		boolean all = true;
		for (Map.Entry<String, Boolean> f : flags.entrySet()) {
			sb.append('<').append(f.getKey()).append("Flag>").append(f.getValue() ? "0" : "1").append("</").append(f.getKey()).append("Flag>");
			all &= f.getValue();
		}
		String msg = record == null ? "未查询到该发票信息，请核实后再查。" : all ? "发票信息与税务机关登记信息一致。" : "发票信息与税务机关登记信息不一致，请注意核实。";
		return sb.append("<returnMsg>").append(msg).append("</returnMsg></root>").toString();
	}

	private static boolean same(JSONObject record, String field, String value) throws JSONException {
		return record != null && record.getString(field).equals(value);
	}

	private static boolean amount(JSONObject record, String field, String value) throws JSONException {
		Double v = number(value);
		return record != null && v != null && Math.abs(record.getDouble(field) - v) < 0.005;
	}

	private static Double number(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- declaration servlet

	private String servlet(String nsrsbh, JSONObject bw) throws Exception {
		String service = bw.getString("serviceName");
		JSONObject answer = new JSONObject();
		JSONObject g = data.getJSONObject("gtsb").optJSONObject(nsrsbh);
		if (service.equals("checkBbh")) {
			JSONObject v = data.getJSONObject("version");
			double bbh = Double.parseDouble(bw.getString("bbh"));
			if (bbh < Double.parseDouble(v.getString("lowestBbh"))) {
				return answer.put("returnCode", "01").put("returnMessage", "当前版本已停止使用，请升级到" + v.getString("bbh") + "版后再申报。").toString();
			}
			if (bbh < Double.parseDouble(v.getString("bbh"))) {
				return answer.put("returnCode", "02").put("returnMessage", "发现新版本" + v.getString("bbh") + "，请尽快升级。").toString();
			}
			return answer.put("returnCode", "00").put("returnMessage", "版本检查通过").toString();
		}
		if (g == null) {
			return answer.put("returnCode", "12").put("returnMessage", "未找到纳税人" + nsrsbh + "的申报信息，请联系主管税务机关。").toString();
		}
		JSONObject period = g.getJSONObject("period");
		JSONArray declared = g.getJSONArray("declarations");
		JSONArray payments = g.getJSONArray("payments");
		answer.put("returnCode", "00").put("returnMessage", "成功");
		if (service.equals("queryJcsj")) {
			JSONObject current = find(declared, "sssqQ", period.getString("sssqQ"));
			JSONObject item = current == null ? null : find(payments, "sssqQ", period.getString("sssqQ"));
			for (String k : new String[] { "sssqQ", "sssqZ", "sbqx", "jkqx" }) {
				answer.put(k, period.getString(k));
			}
			for (java.util.Iterator<String> k = g.getJSONObject("info").keys(); k.hasNext();) {
				String key = k.next();
				answer.put(key, g.getJSONObject("info").get(key));
			}
			answer.put("nsrmc", taxpayer(nsrsbh).getString("nsrmc"));
			answer.put("ysbBz", current != null ? "Y" : "N");
			answer.put("yjkBz", current != null && (item == null || item.getString("sfjk").equals("Y")) ? "Y" : "N");
		} else if (service.equals("doSbZssXgm")) {
			if (find(declared, "sssqQ", bw.getString("sssqQ")) != null) {
				return answer.put("sbbz", "01").put("returnMessage", "该属期已申报，不能重复申报。").toString();
			}
			JSONArray hard = new JSONArray(), soft = new JSONArray();
			checkTable(bw.optJSONObject("bys"), "货物及劳务", hard, soft);
			checkTable(bw.optJSONObject("bysFw"), "服务", hard, soft);
			if (hard.length() > 0) {
				answer.put("sbbz", "10").put("tsxx", hard);
			} else if (soft.length() > 0) {
				String sblp = "LP" + nsrsbh + bw.getString("sssqQ");
				g.getJSONObject("held").put(sblp, bw);
				answer.put("sbbz", "11").put("tsxx", soft).put("sblp", sblp);
			} else {
				store(g, bw);
				answer.put("sbbz", "00");
			}
		} else if (service.equals("doJxSbZssXgm")) {
			JSONObject held = (JSONObject) g.getJSONObject("held").remove(bw.getString("sblp"));
			if (held == null || find(declared, "sssqQ", held.getString("sssqQ")) != null) {
				answer.put("sbbz", "01").put("returnMessage", "未找到待继续申报的数据。");
			} else {
				store(g, held);
				answer.put("sbbz", "00");
			}
		} else if (service.equals("querSbqk")) {
			JSONArray mx = new JSONArray();
			for (int i = 0; i < declared.length(); i++) {
				JSONObject d = declared.getJSONObject(i);
				String month = d.getString("sssqQ").substring(0, 6);
				if (month.compareTo(bw.getString("sssqQ")) >= 0 && month.compareTo(bw.getString("sssqZ")) <= 0) {
					JSONObject item = find(payments, "sssqQ", d.getString("sssqQ"));
					mx.put(new JSONObject().put("zsxmMc", "增值税").put("sssqQ", dashed(d.getString("sssqQ")))
							.put("sssqZ", dashed(d.getString("sssqZ"))).put("sbqkMc", "已申报")
							.put("jkqkMc", item == null ? "无需缴款" : item.getString("sfjk").equals("Y") ? "已缴款" : "未缴款")
							.put("se", format(total(d))));
				}
			}
			answer.put("mx", mx);
		} else if (service.equals("querSbb")) {
			JSONObject d = find(declared, "sssqQ", bw.getString("sssqQ"));
			if (d == null || !d.getString("sssqZ").equals(bw.getString("sssqZ"))) {
				return answer.put("returnCode", "01").put("returnMessage", "未查询到该属期的申报表。").toString();
			}
			answer.put("sbbContent", gzipBase64(html(taxpayer(nsrsbh), d)));
		} else if (service.equals("queryDqYzxx")) {
			answer.put("mx", payments);
		} else if (service.equals("doYdjk")) {
			JSONObject item = find(payments, "yzpzxh", bw.getString("yzpzxh"));
			if (item == null || item.getString("sfjk").equals("Y")) {
				return answer.put("returnCode", "01").put("returnMessage", item == null ? "未找到该应征凭证。" : "该凭证已缴款。").toString();
			}
			String tn = String.format("%s%04d", item.getString("yzpzxh"), ++tnCounter);
			item.put("returnTn", tn);
			answer.put("returnTn", tn);
		} else if (service.equals("doYdJkResultTn")) {
			JSONObject item = find(payments, "returnTn", bw.getString("returnTn"));
			if (item == null) {
				return answer.put("returnCode", "01").put("returnMessage", "未找到该交易。").toString();
			}
			item.put("sfjk", "Y");
		} else {
			return answer.put("returnCode", "99").put("returnMessage", "未知服务" + service).toString();
		}
		return answer.toString();
	}

	private static final String[] COLUMNS = { "yzBhsXse", "yzSwdkZyfpBhsXse", "yzSkPtfpBhsXse", "ysgzBhsXse", "ysgzSkPtfpBhsXse",
			"msXse", "msXwqyXse", "msWdqzdXse", "msQtXse", "ckmsXse", "ckmsSkPtfpXse", "ynSeBq", "ynSeJzeBq", "mseBq", "xwqyMseBq",
			"wdqzdMseBq", "ynSeHj", "yjSeBq", "ybtSeBq" };

	private static void checkTable(JSONObject t, String name, JSONArray hard, JSONArray soft) {
		if (t == null) {
			return;
		}
		double[] c = new double[20];
		for (int i = 1; i <= 19; i++) {
			c[i] = t.optDouble(COLUMNS[i - 1], 0);
			if (c[i] < 0) {
				hard.put(name + "第" + i + "栏不能为负数。");
			}
		}
		if (Math.abs(c[17] - (c[12] - c[13])) > 0.005) {
			hard.put(name + "第17栏应等于第12栏减第13栏。");
		}
		if (Math.abs(c[19] - (c[17] - c[18])) > 0.005) {
			hard.put(name + "第19栏应等于第17栏减第18栏。");
		}
		if (c[1] + 0.005 < c[2] + c[3]) {
			soft.put(name + "第1栏小于第2栏与第3栏之和，请核实。");
		}
	}

	private void store(JSONObject g, JSONObject bw) throws JSONException {
		JSONObject d = new JSONObject().put("sssqQ", bw.getString("sssqQ")).put("sssqZ", bw.getString("sssqZ"));
		for (String k : new String[] { "bys", "bysFw", "fb4" }) {
			if (bw.has(k)) {
				d.put(k, bw.get(k));
			}
		}
		g.getJSONArray("declarations").put(d);
		double se = total(d);
		if (se > 0) {
			JSONObject period = g.getJSONObject("period");
			JSONArray payments = g.getJSONArray("payments");
			payments.put(new JSONObject().put("sssqQ", d.getString("sssqQ")).put("sssqZ", d.getString("sssqZ"))
					.put("yzpzxh", String.format("%s%02d", d.getString("sssqQ"), payments.length() + 1))
					.put("jkqx", period.getString("jkqx")).put("sfyq", "N").put("sfjk", "N").put("se", format(se)));
		}
	}

	private static double total(JSONObject d) {
		double se = 0;
		for (String k : new String[] { "bys", "bysFw" }) {
			JSONObject t = d.optJSONObject(k);
			if (t != null) {
				se += t.optDouble("ybtSeBq", 0);
			}
		}
		return se;
	}

	private static JSONObject find(JSONArray list, String field, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (value.equals(list.getJSONObject(i).optString(field))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static String dashed(String yyyyMMdd) {
		return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6, 8);
	}

	private static String format(double d) {
		return String.format("%.2f", d);
	}

	private static String html(JSONObject taxpayer, JSONObject d) throws JSONException {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>增值税纳税申报表（小规模纳税人适用）</h3><p>")
				.append(taxpayer.getString("nsrmc")).append(" ").append(taxpayer.getString("nsrsbh")).append("</p><p>税款所属期：")
				.append(dashed(d.getString("sssqQ"))).append(" 至 ").append(dashed(d.getString("sssqZ")))
				.append("</p><table border=\"1\"><tr><th>栏次</th><th>货物及劳务</th><th>服务</th></tr>");
		for (int i = 1; i <= 19; i++) {
			sb.append("<tr><td>").append(i).append("</td>");
			for (String k : new String[] { "bys", "bysFw" }) {
				JSONObject t = d.optJSONObject(k);
				sb.append("<td>").append(format(t == null ? 0 : t.optDouble(COLUMNS[i - 1], 0))).append("</td>");
			}
			sb.append("</tr>");
		}
		return sb.append("</table></body></html>").toString();
	}

	private static String gzipBase64(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	// ---------------------------------------------------------------- news site

	private String news(String lmdm) throws JSONException {
		JSONArray items = data.getJSONObject("news").optJSONArray(lmdm == null ? "" : lmdm);
		StringBuilder sb = new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\"></head><body>\n");
		sb.append("<table width=\"100%\" border=\"0\" cellspacing=\"10\" cellpadding=\"0\">");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			sb.append("<tr><td><a href='").append(item.getString("href")).append("'>").append(item.getString("title"))
					.append("</a></td><td style=\"color:#666666;font-size:12px;\">").append(item.getString("time")).append("</td></tr>");
		}
		return sb.append("</table>\n</body></html>\n").toString();
	}

	// ---------------------------------------------------------------- helpers

	/** DES/ECB over space-padded 8-byte blocks, hex: the servlet's message format. */
	private String encrypt(String text) throws Exception {
		byte[] plain = text.getBytes(StandardCharsets.UTF_8);
		byte[] padded = java.util.Arrays.copyOf(plain, (plain.length + 7) / 8 * 8);
		java.util.Arrays.fill(padded, plain.length, padded.length, (byte) ' ');
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher(Cipher.ENCRYPT_MODE).doFinal(padded)) {
			hex.append(String.format("%02X", b & 0xff));
		}
		return hex.toString();
	}

	private String decrypt(String hex) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8).trim();
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
		c.init(mode, new SecretKeySpec(data.getString("desKey").getBytes(StandardCharsets.UTF_8), "DES"));
		return c;
	}

	private static Map<String, String> parseXml(String xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml.replaceFirst("^<\\?xml[^>]*\\?>", "")))).getDocumentElement();
		Map<String, String> map = new HashMap<String, String>();
		for (Element e = firstChild(root); e != null; e = next(e)) {
			map.put(e.getNodeName(), e.getTextContent().trim());
		}
		return map;
	}

	private static Element childNamed(Element parent, String localName) {
		for (Element e = firstChild(parent); e != null; e = next(e)) {
			if (localName.equals(e.getLocalName())) {
				return e;
			}
		}
		throw new IllegalArgumentException("no " + localName);
	}

	private static Element firstChild(Element parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element next(Element e) {
		Node n = e.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
