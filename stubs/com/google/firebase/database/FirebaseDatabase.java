// Stand-in for Firebase Realtime Database (its server can't be had here): one in-memory tree for
// the process, with only the members that CreditsActivity calls.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
	
	private static FirebaseDatabase instance;
	
	/** Nodes are TreeMaps, so that children keep Firebase's key order; leaves are the values. */
	private final TreeMap<String, Object> root = new TreeMap<>();
	private final Map<String, List<ChildEventListener>> listeners = new HashMap<>();
	
	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) {
			instance = new FirebaseDatabase();
		}
		return instance;
	}
	
	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, DatabaseReference.join("", path));
	}
	
	/** Sets each key (a "/" in it nests deeper) below path, then tells the listeners what changed. */
	@SuppressWarnings("unchecked")
	synchronized void update(String path, Map<String, Object> values) {
		Map<String, TreeMap<String, Object>> before = new HashMap<>();
		for (String listened : listeners.keySet()) {
			before.put(listened, (TreeMap<String, Object>) copy(node(listened, false), true));
		}
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			String key = DatabaseReference.join(path, entry.getKey());
			int slash = key.lastIndexOf('/');
			node(key.substring(0, Math.max(slash, 0)), true).put(key.substring(slash + 1), copy(entry.getValue(), true));
		}
		// Listeners run synchronously within this call, and onChildRemoved or onChildMoved is
		// never fired. Firebase delivers events asynchronously on the main thread.
		for (Map.Entry<String, List<ChildEventListener>> entry : listeners.entrySet()) {
			TreeMap<String, Object> old = before.get(entry.getKey());
			TreeMap<String, Object> now = node(entry.getKey(), false);
			// Keys and lowerKey follow plain string order, so "10" precedes "9"; Firebase sorts
			// integer-like keys numerically ahead of the others.
			for (String key : now.keySet()) {
				if (!now.get(key).equals(old.get(key))) {
					DataSnapshot snapshot = new DataSnapshot(key, copy(now.get(key), false));
					for (ChildEventListener listener : new ArrayList<>(entry.getValue())) {
						if (old.containsKey(key)) {
							listener.onChildChanged(snapshot, now.lowerKey(key));
						}
						else {
							listener.onChildAdded(snapshot, now.lowerKey(key));
						}
					}
				}
			}
		}
	}
	
	/** Tells the listener of each child that the node has now, then of each later change. */
	synchronized void listen(String path, ChildEventListener listener) {
		TreeMap<String, Object> now = node(path, false);
		for (String key : now.keySet()) {
			// These first children arrive synchronously, before the listener is even registered;
			// Firebase sends them asynchronously.
			listener.onChildAdded(new DataSnapshot(key, copy(now.get(key), false)), now.lowerKey(key));
		}
		if (!listeners.containsKey(path)) {
			listeners.put(path, new ArrayList<ChildEventListener>());
		}
		listeners.get(path).add(listener);
	}
	
	synchronized void unlisten(String path, ChildEventListener listener) {
		if (listeners.containsKey(path)) {
			listeners.get(path).remove(listener);
		}
	}
	
	/** The node at path; a missing one is made when create is set, else read as empty. */
	@SuppressWarnings("unchecked")
	private TreeMap<String, Object> node(String path, boolean create) {
		TreeMap<String, Object> node = root;
		for (String segment : path.split("/")) {
			if (segment.isEmpty()) {
				continue;
			}
			Object child = node.get(segment);
			if (!(child instanceof TreeMap)) {
				if (!create) {
					return new TreeMap<>();
				}
				child = new TreeMap<String, Object>();
				node.put(segment, child);
			}
			node = (TreeMap<String, Object>) child;
		}
		return node;
	}
	
	/**
	 * A deep copy: maps become nodes when nodes is set, so that later writes can nest below them,
	 * else HashMaps, as snapshots give them.
	 */
	private static Object copy(Object value, boolean nodes) {
		if (!(value instanceof Map)) {
			return value;
		}
		Map<String, Object> map = nodes ? new TreeMap<String, Object>() : new HashMap<String, Object>();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
			map.put(String.valueOf(entry.getKey()), copy(entry.getValue(), nodes));
		}
		return map;
	}
}
