// Replacement for Firebase Realtime Database (see FirebaseDatabase): a node by its path.
// A listener gets the node's value as the file holds it when the listener is added.
package com.google.firebase.database;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Object node;
        try {
            String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
            node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            listener.onCancelled(new DatabaseError("Cannot read the database: " + e));
            return listener;
        }
        String key = null;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
                key = part;
            }
        }
        // The listener is called once, before addValueEventListener returns, and later changes to
        // the file never reach it, while Firebase calls again on each change.
        listener.onDataChange(new DataSnapshot(key, DataSnapshot.toValue(node)));
        return listener;
    }
}
