// Part of the back-end's small working replacement (stubs/server): the tables in memory and the
// SOAP methods of AppWebService. Every reply is code + payload, computed from the
// tables and the request; uploads change the tables so that a later sync returns them.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {
	/** Reply string (error code + payload) and a short note for the request log. */
	record Result(String reply, String note) {}

	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** readLogin reply: cells 2..16 and 18 are read by position. */
	static final String[] LOGIN_COLS = { "TCODE", "ACODE", "TELMANGAP", "TELMANSHM", "VISITGAP", "VISITSHM",
			"ENDSYNCDATE", "ID", "PASSWORD", "SYNCM", "FIRSTLOGINDATE", "LASTLOGINDATE", "EXTNUM", "LOCALNUM",
			"PROCDATE", "TELVIEW", "YD1", "CLASTLOGINDATE", "CPROCDATE" };
	static final Pattern DELETE = Pattern.compile(
			"\\s*DELETE\\s+FROM\\s+BC_SOURCE\\s+WHERE\\s+TCODE\\s*=\\s*'([^']+)'\\s+AND\\s+SCODE\\s*=\\s*'([^']+)'\\s*;?\\s*",
			Pattern.CASE_INSENSITIVE);

	private final Map<String, Table> tables = new LinkedHashMap<>();
	private final Map<String, Long> trace = new TreeMap<>();

	Backend(Path dir) throws IOException {
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.tsv")) {
			for (Path f : ds) {
				Table t = Table.load(f);
				tables.put(key(t.name), t);
			}
		}
	}

	int tableCount() {
		return tables.size();
	}

	synchronized Result call(String method, Map<String, String> p) {
		try {
			switch (method) {
			case "readLogin": return readLogin(p.getOrDefault("sID", "").trim(), p.getOrDefault("sPass", "").trim());
			case "readSyncTables": return table("SYNC_TABLES", "DESCRIPTION");
			case "readSynchFromServer": return readSynch(p);
			case "saveSourceMerge": return merge(p, "BC_SOURCE", "UPDATE_DT", Map.of(), "SCODE");
			case "saveEvaluationMerge": return merge(p, "CAT_EVALUATION", "LAST_UPDATE_DT",
					Map.of("COLUMN1", "EVAL_DT", "COLUMN2", "CREATE_DT", "COLUMN3", "LAST_UPDATE_DT"), "E_CODE", "M_CODE");
			case "saveEvaluationDetailMerge": return merge(p, "CAT_EVALUATION_DETAIL", "LAST_UPDATE_DT", Map.of(),
					"E_CODE", "M_CODE", "QUESTION_ORDER", "QUESTION_SUB_ORDER");
			case "deleteServerInfo": return deleteServerInfo(p);
			case "insertTeacherTrace": return insertTeacherTrace(p);
			case "readDBDate": return new Result("DSYSDATE" + Table.HEAD + now(), "");
			default: return new Result("E", "unknown method");
			}
		} catch (Exception e) {
			return new Result("E", e.toString());
		}
	}

	/** APP_INFO for the JSP (no error code in front). */
	synchronized String appInfo() {
		Table t = need("APP_INFO");
		return Table.encode(t.cols, t.rows, "REG_DT");
	}

	// ------------------------------------------------------------------------------ methods

	private Result readLogin(String id, String pass) throws Exception {
		Table s = need("TB_Setup");
		for (String[] r : s.rows) {
			if (id.isEmpty() || !s.get(r, "ID").trim().equalsIgnoreCase(id) || !sha256(s.get(r, "Password")).equals(pass.toUpperCase(Locale.ROOT)))
				continue;
			String now = now();
			s.set(r, "LastLoginDate", now);
			s.set(r, "CLastLoginDate", now);
			String[] out = new String[LOGIN_COLS.length];
			for (int i = 0; i < out.length; i++)
				out[i] = s.get(r, LOGIN_COLS[i]);
			out[7] = id;
			out[8] = sha256(s.get(r, "Password"));
			if (out[18].isEmpty())
				out[18] = now;
			return new Result("D" + String.join(Table.CELL, LOGIN_COLS) + Table.HEAD + String.join(Table.CELL, out),
					"ok " + id + " tcode " + out[0]);
		}
		return new Result("D" + String.join(Table.CELL, LOGIN_COLS), "mismatch for " + id);
	}

	private Result readSynch(Map<String, String> p) {
		String tab = p.getOrDefault("sTabName", "").trim(), tcode = p.getOrDefault("sTcode", "").trim();
		String max = p.getOrDefault("sMaxDate", "").trim(), term = p.getOrDefault("sTerm", "").trim();
		Table cfg = need("SYNC_TABLES");
		String[] c = null;
		for (String[] r : cfg.rows)
			if (cfg.get(r, "TABLE_NAME").trim().equalsIgnoreCase(tab))
				c = r;
		if (c == null)
			return new Result("E", tab + " is not in SYNC_TABLES");
		Table t = need(tab);
		int kind = Integer.parseInt(cfg.get(c, "SYNC_KIND").trim());
		int dc = t.col(cfg.get(c, "MAXDT_COLUMN").trim());
		String cutoff = null;
		if (kind == 2 && term.matches("-?\\d+"))
			cutoff = LocalDateTime.now().minusDays(Integer.parseInt(term)).format(DATE);

		Set<String> evals = new HashSet<>();
		if (key(tab).equals("CAT_EVALUATION_DETAIL")) {
			Table e = need("CAT_EVALUATION");
			for (String[] r : e.rows)
				if (e.get(r, "T_CODE").trim().equals(tcode))
					evals.add(e.get(r, "E_CODE").trim() + Table.CELL + e.get(r, "M_CODE").trim());
		}
		List<String[]> out = new ArrayList<>();
		for (String[] r : t.rows) {
			boolean mine;
			switch (key(tab)) {
			case "BC_SOURCE": case "TB_TEACHER": case "TB_SETUP": mine = t.get(r, "TCODE").trim().equals(tcode); break;
			case "CAT_EVALUATION": mine = t.get(r, "T_CODE").trim().equals(tcode); break;
			case "CAT_EVALUATION_DETAIL": mine = evals.contains(t.get(r, "E_CODE").trim() + Table.CELL + t.get(r, "M_CODE").trim()); break;
			default: mine = true;
			}
			String d = dc < 0 ? "" : r[dc];
			boolean fresh = kind == 1 || max.isEmpty()
					|| (kind == 3 && d.compareTo(max) >= 0)
					|| (kind == 2 && (d.compareTo(max) > 0 || (cutoff != null && d.compareTo(cutoff) >= 0)));
			if (mine && fresh) {
				String[] copy = r.clone();
				if (key(tab).equals("TB_SETUP"))
					t.set(copy, "Password", sha256(t.get(copy, "Password")));
				out.add(copy);
			}
		}
		return new Result("D" + Table.encode(t.cols, out, dc < 0 ? "" : t.cols[dc]),
				tab + " kind " + kind + " since " + (max.isEmpty() ? "-" : max) + ": " + out.size() + " of " + t.rows.size() + " rows");
	}

	/** Idempotent upsert of the uploaded rows on the key columns; date column set to now if empty. */
	private Result merge(Map<String, String> p, String name, String dateCol, Map<String, String> alias, String... keys) {
		Table t = need(name);
		Table up = Table.parse(name, p.getOrDefault("bInBytes", ""));
		int[] map = new int[up.cols.length];
		for (int i = 0; i < map.length; i++) {
			String c = up.cols[i].trim();
			map[i] = t.col(alias.getOrDefault(c.toUpperCase(Locale.ROOT), c));
		}
		int[] kt = new int[keys.length], ku = new int[keys.length];
		for (int k = 0; k < keys.length; k++) {
			kt[k] = t.col(keys[k]);
			ku[k] = up.col(keys[k]);
			if (kt[k] < 0 || ku[k] < 0)
				throw new IllegalArgumentException("key column " + keys[k] + " missing");
		}
		int added = 0;
		for (String[] u : up.rows) {
			String[] row = null;
			for (String[] r : t.rows) {
				boolean same = true;
				for (int k = 0; k < keys.length && same; k++)
					same = r[kt[k]].trim().equals(u[ku[k]].trim());
				if (same)
					row = r;
			}
			if (row == null) {
				row = Table.fit(new String[0], t.cols.length);
				t.rows.add(row);
				added++;
			}
			for (int i = 0; i < map.length; i++)
				if (map[i] >= 0)
					row[map[i]] = u[i];
			if (t.get(row, dateCol).isEmpty())
				t.set(row, dateCol, now());
		}
		return new Result("D", name + ": " + up.rows.size() + " rows, " + added + " new, " + (up.rows.size() - added) + " updated");
	}

	/** Each QUERYSTRING is parsed (never executed): the member, its evaluations and their details go. */
	private Result deleteServerInfo(Map<String, String> p) {
		Table q = Table.parse("BC_QUERYLOG", p.getOrDefault("bInBytes", ""));
		int qc = q.col("QUERYSTRING");
		if (qc < 0)
			return new Result("E", "no QUERYSTRING column");
		List<String[]> targets = new ArrayList<>();
		for (String[] r : q.rows) {
			Matcher m = DELETE.matcher(r[qc]);
			if (!m.matches())
				return new Result("E", "cannot parse: " + r[qc]);
			targets.add(new String[] { m.group(1), m.group(2) });
		}
		Table s = need("BC_SOURCE"), e = need("CAT_EVALUATION"), d = need("CAT_EVALUATION_DETAIL");
		int ns = 0, ne = 0, nd = 0;
		for (String[] tg : targets) {
			ns += remove(s, r -> s.get(r, "TCODE").trim().equals(tg[0]) && s.get(r, "SCODE").trim().equals(tg[1]));
			ne += remove(e, r -> e.get(r, "M_CODE").trim().equals(tg[1]));
			nd += remove(d, r -> d.get(r, "M_CODE").trim().equals(tg[1]));
		}
		return new Result("D", targets.size() + " statements: " + ns + " members, " + ne + " evaluations, " + nd + " details deleted");
	}

	private Result insertTeacherTrace(Map<String, String> p) {
		long n = Long.parseLong(p.getOrDefault("sCount", "").trim());
		if (n < 0)
			throw new IllegalArgumentException("negative sCount");
		String k = p.getOrDefault("sAgencyNo", "").trim() + "/" + p.getOrDefault("sTeacherNo", "").trim() + "/type "
				+ p.getOrDefault("sType", "").trim();
		long total = trace.merge(k, n, Long::sum);
		return new Result("D", k + " +" + n + " = " + total);
	}

	// ------------------------------------------------------------------------------ helpers

	private Result table(String name, String preferLast) {
		Table t = need(name);
		return new Result("D" + Table.encode(t.cols, t.rows, preferLast), name + ": " + t.rows.size() + " rows");
	}

	private Table need(String name) {
		Table t = tables.get(key(name));
		if (t == null)
			throw new IllegalStateException("no table " + name);
		return t;
	}

	private static int remove(Table t, java.util.function.Predicate<String[]> p) {
		int before = t.rows.size();
		t.rows.removeIf(p);
		return before - t.rows.size();
	}

	private static String key(String name) {
		return name.trim().toUpperCase(Locale.ROOT);
	}

	static String now() {
		return LocalDateTime.now().format(DATE);
	}

	/** Upper-case hex SHA-256 of the UTF-8 bytes, as the client's hashSha256. */
	static String sha256(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02X", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
