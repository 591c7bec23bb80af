// Replacement for Firebase Storage: the bucket is a folder named by the system property
// "firebase.storage.dir".
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("firebase.storage.dir", "")));
    }
}
