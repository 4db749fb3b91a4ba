/* Stand-in for Firebase App Indexing's FirebaseAppIndexingInvalidArgumentException: a rejected indexable property. */
package com.google.firebase.appindexing;

public class FirebaseAppIndexingInvalidArgumentException extends Exception {

    public FirebaseAppIndexingInvalidArgumentException(String message) {
        super(message);
    }
}
