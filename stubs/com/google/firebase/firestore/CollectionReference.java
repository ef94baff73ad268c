// Stand-in for Cloud Firestore's CollectionReference: the documents of one collection, in memory.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference {
	
	private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
	
	/** Stores a copy of the map as a new document with a fresh id. */
	public synchronized void add(Map<String, Object> data) {
		// Returns nothing, where Firestore's add returns a Task of the new DocumentReference.
		documents.put(UUID.randomUUID().toString().replace("-", "").substring(0, 20), new HashMap<>(data));
	}
	
	/** The documents by id, in the order they were added: what is read back of the collection. */
	public synchronized Map<String, Map<String, Object>> get() {
		// Firestore's get returns a Task of a QuerySnapshot ordered by document id.
		return new LinkedHashMap<>(documents);
	}
}
