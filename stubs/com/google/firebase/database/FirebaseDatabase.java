// Replacement for Firebase Realtime Database: the database is a JSON file in Firebase's
// export form, named by the system property "firebase.database.file".
package com.google.firebase.database;

public class FirebaseDatabase {
    static final String FILE_PROPERTY = "firebase.database.file";

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
