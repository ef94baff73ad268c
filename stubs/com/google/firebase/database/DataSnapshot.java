// Stand-in for Firebase Realtime Database's DataSnapshot: one child's key and a copy of its value,
// with nested nodes as HashMaps.
package com.google.firebase.database;

public class DataSnapshot {
	
	private final String key;
	private final Object value;
	
	DataSnapshot(String key, Object value) {
		this.key = key;
		this.value = value;
	}
	
	public String getKey() {
		return key;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getValue(GenericTypeIndicator<T> type) {
		// The type argument is ignored and the value is only cast; Firebase converts it to the
		// indicated type.
		return (T) value;
	}
}
