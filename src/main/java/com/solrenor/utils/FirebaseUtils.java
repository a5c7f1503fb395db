package com.solrenor.utils;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Utility class to manage Firebase connections with multiple projects.
 * Provides methods to get Firestore and Auth instances for the courses database.
 */
public class FirebaseUtils {
    private static final String TAG = "FirebaseUtils";

    // Secondary Firebase App configuration
    private static final String SECONDARY_APP_NAME = "coursesDB";
    /**
     * These options describe the courses project. The app is registered under SECONDARY_APP_NAME,
     * which getSecondaryApp also uses as its lookup key.
     */
    private static final String PROJECT_ID = "YOUR_PROJECT_ID";
    private static final String APPLICATION_ID = "YOUR_APPLICATION_ID";
    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * Get Firestore instance for the courses database.
     * Initializes the secondary Firebase app if not already initialized.
     *
     * @param context Application context
     * @return FirebaseFirestore instance for courses database, or default instance if secondary fails
     */
    public static FirebaseFirestore getCourseFirestore(Context context) {
        FirebaseApp secondaryApp = getSecondaryApp(context);
        if (secondaryApp == null) {
            // The fallback uses the default project's Firestore, so course data is then read from
            // and written to that project.
            Log.e(TAG, "Failed to initialize secondary app, falling back to default");
            return FirebaseFirestore.getInstance();
        }
        return FirebaseFirestore.getInstance(secondaryApp);
    }

    /**
     * Get FirebaseAuth instance for the courses database.
     *
     * @param context Application context
     * @return FirebaseAuth instance for courses database, or default instance if secondary fails
     */
    public static FirebaseAuth getCourseAuth(Context context) {
        FirebaseApp secondaryApp = getSecondaryApp(context);
        if (secondaryApp == null) {
            // Falls back without logging here. A failed initialization is already logged inside
            // getSecondaryApp.
            return FirebaseAuth.getInstance();
        }
        return FirebaseAuth.getInstance(secondaryApp);
    }

    /**
     * Get or initialize the secondary Firebase app instance.
     *
     * @param context Application context
     * @return FirebaseApp instance for courses database, or null if initialization fails
     */
    private static FirebaseApp getSecondaryApp(Context context) {
        // Check if secondary app is already initialized
        for (FirebaseApp app : FirebaseApp.getApps(context)) {
            // Reusing the existing app is required because initializeApp throws when an app with
            // this name is already registered.
            if (app.getName().equals(SECONDARY_APP_NAME)) {
                return app;
            }
        }

        // Initialize secondary app with the courses project configuration
        try {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setProjectId(PROJECT_ID)
                    .setApplicationId(APPLICATION_ID)
                    .setApiKey(API_KEY)
                    .build();

            return FirebaseApp.initializeApp(context, options, SECONDARY_APP_NAME);
        } catch (Exception e) {
            Log.e(TAG, "Error initializing secondary Firebase App", e);
            // Any error from building options or initializing yields null, which both public
            // getters turn into the default instance.
            return null;
        }
    }
}
