// Stand-in for Cloud Firestore's CollectionReference: the documents of one collection, in memory.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference {
	
	private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
	
	CollectionReference() {
	}
	
	/** Stores a copy of the map as a new document with a fresh id, and returns the id. */
	public synchronized String add(Map<String, Object> data) {
		String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
		documents.put(id, new HashMap<>(data));
		return id;
	}
	
	/** The documents by id, in the order they were added. */
	public synchronized Map<String, Map<String, Object>> get() {
		return new LinkedHashMap<>(documents);
	}
}
