/*
 * Stand-in for the warehouse web service (the maker's Axis2 service WmsWebservice, which can't be
 * had here). It serves the SOAP 1.1 operations that MWMS calls over its own data, loaded at start
 * from wms-data.txt beside it; the transactions change that data while it runs.
 *
 *   java stubs/wms/WmsWebservice.java PORT [DATA_FILE]
 *
 * It listens on 127.0.0.1 (PORT 0 takes a free port) and prints the endpoint URL first.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WmsWebservice {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final int PAGE_SIZE = 10;

	/** Every record of the data file by its kind (user, org, menu, item, location, receipt, roll, ...). */
	final Map<String, List<String[]>> data = new HashMap<>();
	int nextStockId = 1;

	public static void main(String[] args) throws Exception {
		WmsWebservice service = new WmsWebservice();
		for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/wms/wms-data.txt"))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				String[] fields = line.split("\\|", -1);
				service.data.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", service::handle);
		server.start();
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/axis2/services/WmsWebservice");
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		String namespace = "";
		StringBuilder body = new StringBuilder();
		int status = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes())).getDocumentElement();
			Element operation = firstChild(firstChild(envelope));
			namespace = operation.getNamespaceURI() == null ? "" : operation.getNamespaceURI();
			Map<String, String> params = new HashMap<>();
			for (Element e = firstChild(operation); e != null; e = nextSibling(e)) {
				params.put(e.getLocalName(), e.getTextContent());
			}
			List<Object> values = answer(operation.getLocalName(), params);
			body.append("<ns:").append(operation.getLocalName()).append("Response xmlns:ns=\"").append(escape(namespace)).append("\">");
			for (Object value : values) {
				body.append("<ns:return>").append(escape(String.valueOf(value))).append("</ns:return>");
			}
			body.append("</ns:").append(operation.getLocalName()).append("Response>");
		} catch (Exception e) {
			status = 500;
			body.setLength(0);
			body.append("<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>")
					.append(escape(String.valueOf(e.getMessage()))).append("</faultstring></soapenv:Fault>");
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV
				+ "\"><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	List<Object> answer(String operation, Map<String, String> p) {
		switch (operation) {
		case "doLogin":
			String[] user = find("user", u -> u[1].equals(p.get("id")) && u[2].equals(p.get("pwd")));
			return user == null ? List.of(0) : List.of(1, user[1], user[3], user[4], user[5]);
		case "getOrgList":
			List<Object> orgs = new ArrayList<>(List.of(2));
			for (String[] org : all("org", o -> o[1].equals(p.get("UserDC")))) {
				orgs.addAll(List.of(org[2], org[3]));
			}
			return orgs;
		case "getMainBtn":
		case "getInputBtn":
		case "getOutputBtn":
		case "getStockBtn":
			String group = String.valueOf("MIOS".indexOf(operation.charAt(3)));
			List<Object> buttons = new ArrayList<>(List.of(3));
			if (Boolean.parseBoolean(p.get("isLogin"))) {
				for (String[] menu : all("menu", m -> group.equals("0") || m[1].equals(group))) {
					buttons.addAll(List.of(menu[2], menu[3], false));
				}
			}
			return buttons;
		case "getInputListCount":
		case "getOutputListCount":
		case "getStockListCount":
			return List.of(rows(Integer.parseInt(p.get("MenuNum")), p).size());
		case "getInputList":
		case "getOutputList":
		case "getStockList":
			List<List<Object>> rows = rows(Integer.parseInt(p.get("MenuNum")), p);
			List<Object> page = new ArrayList<>(List.of(FIELDS.get(Integer.parseInt(p.get("MenuNum")))));
			int from = (Integer.parseInt(p.get("pageNo")) - 1) * PAGE_SIZE;
			for (List<Object> row : rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()))) {
				page.addAll(row);
			}
			return page;
		case "getItemDesc":
			String[] item = item(p.get("selectedOrg"), p.get("itemcode"));
			return item == null ? List.of(0) : List.of(1, item[3]);
		case "checkLocation":
			return List.of(find("org", o -> o[1].equals(p.get("userDC")) && o[2].equals(p.get("selectedOrg"))) != null
					&& location(p.get("selectedOrg"), p.get("location")) != null ? 1 : 0);
		case "getInputTranxData":
			String[] roll = find("roll", r -> r[1].equals(p.get("rollId")) && r[7].isEmpty());
			if (roll == null) {
				return List.of(0);
			}
			String org = find("receipt", r -> r[1].equals(roll[2]))[2];
			String[] rollItem = item(org, roll[3]);
			return List.of(1, roll[3], rollItem[3], rollItem[4], roll[4], roll[2], roll[5], roll[6], location(org, roll[6])[3]);
		case "setInputTransaction":
			return List.of(receive(p) ? "S" : "F");
		case "setOutputPickingTransaction":
			return List.of(pick(p) ? "S" : "F");
		case "setStockMoveTransaction":
			return List.of(move(p) ? "S" : "F");
		default:
			throw new IllegalArgumentException("unknown operation " + operation);
		}
	}

	static final Map<Integer, Integer> FIELDS = Map.ofEntries(Map.entry(11, 4), Map.entry(12, 3), Map.entry(14, 4),
			Map.entry(15, 3), Map.entry(21, 4), Map.entry(22, 3), Map.entry(23, 5), Map.entry(25, 4), Map.entry(26, 3),
			Map.entry(31, 5), Map.entry(32, 3), Map.entry(33, 4), Map.entry(34, 4));

	/** The rows of list MenuNum that match the request, each with FIELDS.get(menu) values. */
	List<List<Object>> rows(int menu, Map<String, String> p) {
		String org = p.get("selectedOrg"), date = p.get("date");
		String itemFilter = p.getOrDefault("itemcode", "");
		List<List<Object>> rows = new ArrayList<>();
		switch (menu) {
		case 11:
			for (String[] r : all("receipt", r -> r[2].equals(org) && r[3].equals(date))) {
				List<String[]> rolls = all("roll", x -> x[2].equals(r[1]));
				rows.add(List.of(r[4], rolls.size(), rolls.stream().filter(x -> !x[7].isEmpty()).count(), r[1]));
			}
			break;
		case 12:
			for (String[] x : all("roll", x -> x[2].equals(p.get("receiptkey")))) {
				rows.add(List.of(x[1], x[3], x[4]));
			}
			break;
		case 14:
			for (String[] r : all("receipt", r -> r[2].equals(org))) {
				List<String[]> rolls = all("roll", x -> x[2].equals(r[1]) && x[7].equals(date));
				if (!rolls.isEmpty()) {
					rows.add(List.of(r[4], rolls.size(), rolls.stream().mapToInt(x -> Integer.parseInt(x[8])).sum(), r[1]));
				}
			}
			break;
		case 15:
			for (String[] x : all("roll", x -> x[2].equals(p.get("receiptkey")) && !x[7].isEmpty())) {
				rows.add(List.of(x[1], x[3], x[8]));
			}
			break;
		case 21:
			for (String[] o : all("order", o -> o[2].equals(org) && o[3].equals(date))) {
				List<String[]> lines = all("line", l -> l[1].equals(o[1]));
				rows.add(List.of(o[4], lines.size(), lines.stream().mapToInt(l -> Integer.parseInt(l[4])).sum(), o[1]));
			}
			break;
		case 22:
			for (String[] l : all("line", l -> l[1].equals(p.get("orderkey")))) {
				rows.add(List.of(l[2], l[3], l[4]));
			}
			break;
		case 23:
			for (String[] o : all("order", o -> o[2].equals(org) && o[3].equals(date))) {
				for (String[] a : all("alloc", a -> a[1].equals(o[1]) && a[5].isEmpty())) {
					rows.add(List.of(o[4], a[2], line(o[1], a[2])[3], a[4], a[3]));
				}
			}
			break;
		case 25:
			for (String[] o : all("order", o -> o[2].equals(org))) {
				List<String[]> picks = all("alloc", a -> a[1].equals(o[1]) && a[5].equals(date));
				if (!picks.isEmpty()) {
					Set<String> seqs = new LinkedHashSet<>();
					picks.forEach(a -> seqs.add(a[2]));
					rows.add(List.of(o[4], seqs.size(), picks.stream().mapToInt(a -> Integer.parseInt(a[6])).sum(), o[1]));
				}
			}
			break;
		case 26:
			for (String[] a : all("alloc", a -> a[1].equals(p.get("orderkey")) && !a[5].isEmpty())) {
				rows.add(List.of(a[3], line(a[1], a[2])[3], a[6]));
			}
			break;
		case 31:
		case 32:
			for (String[] s : all("stock", s -> s[2].equals(org) && (itemFilter.isEmpty() || s[3].equals(itemFilter)))) {
				rows.add(menu == 31 ? List.of(s[3], item(org, s[3])[3], s[4], s[5], item(org, s[3])[4]) : List.of(s[4], s[5], s[1]));
			}
			break;
		case 33:
			for (String[] m : all("move", m -> m[1].equals(date) && m[2].equals(org))) {
				rows.add(List.of(m[3], m[4], m[5], m[6]));
			}
			break;
		case 34:
			for (String[] m : all("inout", m -> m[1].equals(date) && m[2].equals(org))) {
				rows.add(List.of(m[3], m[4], m[5], m[6]));
			}
			break;
		default:
			throw new IllegalArgumentException("unknown list " + menu);
		}
		return rows;
	}

	/** A receipt marks an open roll of the user's org received and puts it into stock at whse_code. */
	boolean receive(Map<String, String> p) {
		String org = p.get("userOrg");
		String[] roll = find("roll", r -> r[1].equals(p.get("rollId")) && r[7].isEmpty() && r[3].equals(p.get("item_code")));
		int qty = number(p.get("qty"));
		if (roll == null || !find("receipt", r -> r[1].equals(roll[2]))[2].equals(org) || qty < 1
				|| qty > Integer.parseInt(roll[4]) || location(org, p.get("whse_code")) == null || p.get("proddate").isEmpty()) {
			return false;
		}
		roll[7] = p.get("proddate");
		roll[8] = String.valueOf(qty);
		add("stock", "ST-N" + nextStockId++, org, roll[3], p.get("whse_code"), String.valueOf(qty), roll[1]);
		add("inout", p.get("proddate"), org, "IN", roll[3], roll[1], String.valueOf(qty));
		return true;
	}

	/** A pick takes qty of an open allocation from its roll's stock and records an OUT. */
	boolean pick(Map<String, String> p) {
		String org = p.get("userOrg");
		String[] order = find("order", o -> o[2].equals(org) && o[4].equals(p.get("orderNum")));
		String[] alloc = order == null ? null : find("alloc", a -> a[1].equals(order[1]) && a[2].equals(p.get("orderSeq"))
				&& a[3].equals(p.get("rollid")) && a[5].isEmpty());
		String[] stock = find("stock", s -> s[2].equals(org) && s[6].equals(p.get("rollid")));
		int qty = number(p.get("qty"));
		if (alloc == null || stock == null || !line(order[1], alloc[2])[3].equals(p.get("itemcode")) || qty < 1
				|| qty > Integer.parseInt(alloc[4]) || qty > Integer.parseInt(stock[5])) {
			return false;
		}
		take(stock, qty);
		alloc[5] = p.get("date");
		alloc[6] = String.valueOf(qty);
		add("inout", p.get("date"), org, "OUT", stock[3], stock[6], String.valueOf(qty));
		return true;
	}

	/** A move takes qty of a stock row to another location of the org, splitting the row when qty is less. */
	boolean move(Map<String, String> p) {
		String org = p.get("userOrg"), to = p.get("toLoc");
		String[] stock = find("stock", s -> s[1].equals(p.get("stockId")) && s[2].equals(org) && s[4].equals(p.get("fromLoc"))
				&& (p.get("itemcode").isEmpty() || s[3].equals(p.get("itemcode"))));
		int qty = number(p.get("qty"));
		if (stock == null || location(org, to) == null || qty < 1 || qty > Integer.parseInt(stock[5])) {
			return false;
		}
		if (qty == Integer.parseInt(stock[5])) {
			stock[4] = to;
		} else {
			take(stock, qty);
			add("stock", "ST-N" + nextStockId++, org, stock[3], to, String.valueOf(qty), stock[6]);
		}
		add("move", p.get("date"), org, stock[3], p.get("fromLoc"), to, String.valueOf(qty));
		return true;
	}

	void take(String[] stock, int qty) {
		stock[5] = String.valueOf(Integer.parseInt(stock[5]) - qty);
		if (stock[5].equals("0")) {
			data.get("stock").remove(stock);
		}
	}

	String[] item(String org, String code) {
		return find("item", i -> i[1].equals(org) && i[2].equals(code));
	}

	String[] location(String org, String code) {
		return find("location", l -> l[1].equals(org) && l[2].equals(code));
	}

	String[] line(String orderKey, String seq) {
		return find("line", l -> l[1].equals(orderKey) && l[2].equals(seq));
	}

	void add(String kind, String... fields) {
		String[] record = new String[fields.length + 1];
		record[0] = kind;
		System.arraycopy(fields, 0, record, 1, fields.length);
		data.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
	}

	List<String[]> all(String kind, Predicate<String[]> filter) {
		List<String[]> found = new ArrayList<>();
		for (String[] record : data.getOrDefault(kind, List.of())) {
			if (filter.test(record)) {
				found.add(record);
			}
		}
		return found;
	}

	String[] find(String kind, Predicate<String[]> filter) {
		List<String[]> found = all(kind, filter);
		return found.isEmpty() ? null : found.get(0);
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Element firstChild(Node node) {
		Node child = node.getFirstChild();
		while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
			child = child.getNextSibling();
		}
		return (Element) child;
	}

	static Element nextSibling(Node node) {
		Node sibling = node.getNextSibling();
		while (sibling != null && sibling.getNodeType() != Node.ELEMENT_NODE) {
			sibling = sibling.getNextSibling();
		}
		return (Element) sibling;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
