// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree of
// FirebaseDatabase.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {
	
	private final FirebaseDatabase database;
	private final String path;
	
	DatabaseReference(FirebaseDatabase database, String path) {
		this.database = database;
		this.path = path;
	}
	
	/** A "/" in path nests deeper. */
	public DatabaseReference child(String path) {
		// Unlike Firebase, nothing is checked: characters such as '.', '#' or '$' are kept, where
		// Firebase throws.
		return new DatabaseReference(database, join(this.path, path));
	}
	
	/** Merges the map's entries into this node, creating its path. */
	public void updateChildren(Map<String, Object> values) {
		// Applied at once and returns nothing, where Firebase writes asynchronously and returns a
		// Task.
		database.update(path, values);
	}
	
	public void addChildEventListener(ChildEventListener listener) {
		database.listen(path, listener);
	}
	
	public void removeEventListener(ChildEventListener listener) {
		database.unlisten(path, listener);
	}
	
	/** The two paths as one, with no empty segments. */
	static String join(String base, String path) {
		StringBuilder joined = new StringBuilder();
		for (String segment : (base + "/" + path).split("/")) {
			if (!segment.isEmpty()) {
				joined.append(joined.length() == 0 ? "" : "/").append(segment);
			}
		}
		return joined.toString();
	}
}
