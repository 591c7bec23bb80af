// Replacement for Firebase Storage (see FirebaseStorage): an object's place in the bucket;
// its download link is the file's Uri, or the task fails when there is no such object.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    public Task<Uri> getDownloadUrl() {
        if (file.isFile()) {
            // The Task is already complete when returned, while Firebase's completes later, after
            // a network call.
            return new Task<>(Uri.fromFile(file.getAbsoluteFile()), null);
        }
        return new Task<>(null, new FileNotFoundException("Object does not exist at location: " + file));
    }
}
