// Stand-in for Firebase Realtime Database's DatabaseError, with the two members that onCancelled
// reads. The in-memory FirebaseDatabase never cancels a listener, so it makes none.
package com.google.firebase.database;

public abstract class DatabaseError {
	
	public abstract int getCode();
	
	public abstract String getMessage();
}
