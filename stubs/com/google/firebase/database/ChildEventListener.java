// Stand-in for Firebase Realtime Database's ChildEventListener, as FirebaseDatabase calls it.
package com.google.firebase.database;

public interface ChildEventListener {
	
	void onChildAdded(DataSnapshot snapshot, String previousChildName);
	
	void onChildChanged(DataSnapshot snapshot, String previousChildName);
	
	void onChildMoved(DataSnapshot snapshot, String previousChildName);
	
	void onChildRemoved(DataSnapshot snapshot);
	
	void onCancelled(DatabaseError error);
}
