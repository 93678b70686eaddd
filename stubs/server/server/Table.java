// Part of the back-end's small working replacement (stubs/server): one in-memory table, its
// tab-separated data file and the U+0001/U+000E/U+0015 table payload of the wire.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

final class Table {
	static final String CELL = "\u0001", HEAD = "\u000E", ROW = "\u0015";
	/** A date cell may be written TODAY-N: the date N days before the server starts (yyyy-MM-dd). */
	static final Pattern DAYS_AGO = Pattern.compile("TODAY-(\\d+)");

	final String name;
	final String[] cols;
	final List<String[]> rows = new ArrayList<>();

	Table(String name, String[] cols) {
		this.name = name;
		this.cols = cols;
	}

	/** UTF-8, tab-separated, first line the column names, file name = table name + ".tsv"; TODAY-N as above. */
	static Table load(Path file) throws IOException {
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		if (lines.isEmpty())
			throw new IOException(file + ": no header line");
		String[] cols = lines.get(0).replace("\uFEFF", "").split("\t", -1);
		for (int i = 0; i < cols.length; i++)
			cols[i] = cols[i].trim();
		String name = file.getFileName().toString();
		Table t = new Table(name.substring(0, name.length() - 4), cols);
		for (String line : lines.subList(1, lines.size()))
			if (!line.isEmpty())
				t.rows.add(fit(DAYS_AGO.matcher(line).replaceAll(m -> LocalDate.now().minusDays(Long.parseLong(m.group(1))).toString())
						.split("\t", -1), cols.length));
		return t;
	}

	/** Upload payload: header, U+000E, every row followed by U+0015, empty cells kept. */
	static Table parse(String name, String payload) {
		int h = payload.indexOf(HEAD);
		String head = h < 0 ? payload : payload.substring(0, h);
		if (head.trim().isEmpty())
			throw new IllegalArgumentException("no header");
		Table t = new Table(name, head.split(CELL, -1));
		if (h >= 0)
			for (String r : payload.substring(h + 1).split(ROW, -1)) {
				if (r.isEmpty())
					continue;
				String[] cells = r.split(CELL, -1);
				if (cells.length != t.cols.length)
					throw new IllegalArgumentException("row with " + cells.length + " cells, header has " + t.cols.length);
				t.rows.add(cells);
			}
		return t;
	}

	/**
	 * Reply payload: header [U+000E row {U+0015 row}]. The client drops trailing empty cells, so
	 * when some row would end empty, a column filled in every row (preferably preferLast) is moved
	 * to the end; columns keep their names, so the client's INSERT does not care about the order.
	 */
	static String encode(String[] cols, List<String[]> rows, String preferLast) {
		int n = cols.length, move = -1;
		boolean bad = false;
		for (String[] r : rows)
			bad |= r[n - 1].isEmpty();
		if (bad) {
			for (int c = 0; c < n && move < 0; c++)
				if (cols[c].equalsIgnoreCase(preferLast) && movable(cols, rows, c))
					move = c;
			for (int c = 0; c < n && move < 0; c++)
				if (movable(cols, rows, c))
					move = c;
		}
		int[] order = new int[n];
		for (int i = 0, k = 0; i < n; i++)
			if (i != move)
				order[k++] = i;
		if (move >= 0)
			order[n - 1] = move;
		StringBuilder sb = new StringBuilder();
		join(sb, cols, order);
		for (int i = 0; i < rows.size(); i++) {
			sb.append(i == 0 ? HEAD : ROW);
			join(sb, rows.get(i), order);
		}
		return sb.toString();
	}

	private static boolean movable(String[] cols, List<String[]> rows, int c) {
		if (cols[c].contains("ADDCOLUMN") || (c + 1 < cols.length && cols[c + 1].contains("ADDCOLUMN")))
			return false;
		for (String[] r : rows)
			if (r[c].isEmpty())
				return false;
		return true;
	}

	private static void join(StringBuilder sb, String[] cells, int[] order) {
		for (int i = 0; i < order.length; i++)
			sb.append(i == 0 ? "" : CELL).append(cells[order[i]]);
	}

	static String[] fit(String[] cells, int n) {
		String[] r = Arrays.copyOf(cells, n);
		for (int i = 0; i < n; i++)
			if (r[i] == null)
				r[i] = "";
		return r;
	}

	/** Case-insensitive column index, -1 if absent. */
	int col(String c) {
		for (int i = 0; i < cols.length; i++)
			if (cols[i].equalsIgnoreCase(c))
				return i;
		return -1;
	}

	String get(String[] row, String c) {
		int i = col(c);
		return i < 0 ? "" : row[i];
	}

	void set(String[] row, String c, String v) {
		int i = col(c);
		if (i >= 0)
			row[i] = v;
	}
}
