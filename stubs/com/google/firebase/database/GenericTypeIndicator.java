// Stand-in for Firebase Realtime Database's GenericTypeIndicator: the type token that callers
// subclass for DataSnapshot.getValue.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
