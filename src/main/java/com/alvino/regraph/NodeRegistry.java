/*
 * Keeps the saved-diagram list in a UTF-8 text file behind a lazily made singleton, one
 * tab-separated line per entry. Every change reads the whole file, edits the entry list in memory
 * and writes it all back through store. store then tells each registered NodeContainer to refresh
 * its tree. loadNodes filters the list and turns each match into a FileNode. Containers only hear
 * of changes while registered.
 */
package com.alvino.regraph;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.regraph.nodes.FileNode;
import com.alvino.regraph.nodes.NodeContainer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved diagrams, each with the server and database its objects came from, kept in a list in the
 * diagrams folder; and the explorer nodes that show them.
 */
public class NodeRegistry {

	private static NodeRegistry instance;

	private final File listFile = new File(Folders.get(Folders.STUDIO_DATA_DIAGRAMS), "diagrams.lst");
	private final List containers = new ArrayList();

	public static synchronized NodeRegistry getInstance() {
		if (instance == null) {
			instance = new NodeRegistry();
		}
		return instance;
	}

	/** Each entry: { server, database, path }. */
	private List entries() {
		// Reads the file afresh on every call. A missing file or a read error gives an empty list,
		// and the error is only printed.
		List entries = new ArrayList();
		try {
			if (listFile.exists()) {
				List lines = Files.readAllLines(listFile.toPath(), StandardCharsets.UTF_8);
				for (int i = 0; i < lines.size(); i++) {
					// The split limit of 3 keeps any further tabs inside the path, so a path
					// containing a tab stays whole. A line with only one tab gives length 2 and is
					// dropped.
					String[] entry = ((String) lines.get(i)).split("\t", 3);
					if (entry.length == 3) {
						entries.add(entry);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return entries;
	}

	private void store(List entries) {
		List lines = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			lines.add(String.join("\t", (String[]) entries.get(i)));
		}
		try {
			Files.write(listFile.toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < containers.size(); i++) {
			((NodeContainer) containers.get(i)).refreshTree();
		}
	}

	/** The saved diagrams of the accessor's server and of the database (all when null), as nodes. */
	public StudioNode[] loadNodes(DatabaseAccessor accessor, String database) {
		List nodes = new ArrayList();
		List entries = entries();
		for (int i = 0; i < entries.size(); i++) {
			String[] entry = (String[]) entries.get(i);
			// Servers compare by exact equals. For example, an entry {prod, sales, x.dia} matches
			// server prod with database null or sales, but not SALES.
			if (entry[0].equals(accessor.getSession().getServerName()) && (database == null || database.equals(entry[1]))) {
				nodes.add(new FileNode(new File(entry[2]), accessor));
			}
		}
		return (StudioNode[]) nodes.toArray(new StudioNode[nodes.size()]);
	}

	/** Lists a saved diagram under its server and database. */
	public void addFile(String server, String database, File file) {
		// Any earlier entry for the same file is removed first. Adding a file again therefore
		// moves it to the end under its new server and database instead of duplicating it.
		List entries = entriesWithout(file);
		entries.add(new String[] { server, database, file.getAbsolutePath() });
		store(entries);
	}

	/** Takes a diagram off the list; the file stays. */
	public void removeFile(File file) {
		store(entriesWithout(file));
	}

	private List entriesWithout(File file) {
		List entries = entries();
		for (int i = 0; i < entries.size(); i++) {
			if (new File(((String[]) entries.get(i))[2]).equals(file.getAbsoluteFile())) {
				// Stepping i back after a removal rechecks the element that shifted into slot i.
				// Without it, the second of two adjacent matches would survive.
				entries.remove(i--);
			}
		}
		return entries;
	}

	/** Takes the diagrams whose file is gone off the list. */
	public void dropMissingFiles() {
		List entries = entries();
		for (int i = 0; i < entries.size(); i++) {
			if (!new File(((String[]) entries.get(i))[2]).exists()) {
				entries.remove(i--);
			}
		}
		store(entries);
	}

	public void register(NodeContainer container) {
		containers.add(container);
	}

	public void unregister(NodeContainer container) {
		containers.remove(container);
	}
}
