// Stand-in for Cloud Firestore (its server can't be had here): in-memory collections for the
// process, with only the members that CreditsActivity calls.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
	
	private static FirebaseFirestore instance;
	
	private final Map<String, CollectionReference> collections = new HashMap<>();
	
	public static synchronized FirebaseFirestore getInstance() {
		if (instance == null) {
			instance = new FirebaseFirestore();
		}
		return instance;
	}
	
	public synchronized CollectionReference collection(String name) {
		// Any name is taken; Firestore rejects a path that names a document.
		if (!collections.containsKey(name)) {
			collections.put(name, new CollectionReference());
		}
		return collections.get(name);
	}
}
