// Stand-in for the Digits-to-Firebase AuthMigrator (the service can't be reached here): there is no
// Digits account on this device, so migrating succeeds at once with nothing to move.
package com.firebase.digitsmigrationhelpers;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AuthMigrator {
    private static final AuthMigrator sInstance = new AuthMigrator();

    public static AuthMigrator getInstance() {
        return sInstance;
    }

    public Task<Void> migrate(boolean cleanupDigitsSession) {
        return Tasks.forResult(null);
    }
}
