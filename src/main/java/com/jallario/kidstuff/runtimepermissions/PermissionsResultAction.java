/*
 * Tracks the permissions of one request and reports the outcome once. onGranted fires when the
 * last one is granted, and onDenied fires on the first denial. The manager calls
 * registerPermissions before any onResult, and each later result removes one permission from the
 * set. Callbacks are posted to the main looper, so they run on the main thread whichever thread
 * delivers the result.
 */
package com.jallario.kidstuff.runtimepermissions;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Told once, on the main thread, whether a set of permissions was granted: onGranted when all
 * were, onDenied with the first one that was not.
 */
public abstract class PermissionsResultAction {

    /**
     * This holds the permissions still without an answer. An action is done when the set empties
     * with no denial.
     */
    private final Set<String> mPermissions = new HashSet<>(1);
    /**
     * The handler is bound to the main looper when the action is created, whatever thread creates
     * it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /** Whether a permission unknown to the manifest counts as granted. */
    public synchronized boolean shouldIgnorePermissionNotFound(String permission) {
        // Subclasses can return false to make a permission missing from the manifest count as a
        // denial.
        return true;
    }

    protected final synchronized boolean onResult(String permission, int result) {
        // Any int other than PERMISSION_GRANTED becomes DENIED.
        return onResult(permission, result == PackageManager.PERMISSION_GRANTED
                ? Permissions.GRANTED : Permissions.DENIED);
    }

    /** Records one result; true when this action is done (all granted, or one denied). */
    protected final synchronized boolean onResult(final String permission, Permissions result) {
        // Removal happens before the branches, so every result shrinks the set, including a
        // denial.
        boolean wasPending = mPermissions.remove(permission);
        if (result == Permissions.GRANTED) {
            // A grant with other permissions still outstanding returns false, and the action keeps
            // waiting.
            if (mPermissions.isEmpty()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onGranted();
                    }
                });
                return true;
            }
        } else if (result == Permissions.DENIED && wasPending) {
            post(new Runnable() {
                @Override
                public void run() {
                    onDenied(permission);
                }
            });
            return true;
        } else if (result == Permissions.NOT_FOUND) {
            // With the default of true, a missing permission is treated like a grant below.
            if (!shouldIgnorePermissionNotFound(permission)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onDenied(permission);
                    }
                });
                return true;
            }
            if (mPermissions.isEmpty()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onGranted();
                    }
                });
                return true;
            }
        }
        // false keeps the action in the manager's pending list.
        return false;
    }

    protected final synchronized void registerPermissions(String[] perms) {
        // The set drops duplicates, so a permission registered twice still needs only one result.
        Collections.addAll(mPermissions, perms);
    }

    private void post(Runnable runnable) {
        // Posting means the callback runs later on the main thread, not inside the synchronized
        // onResult.
        mHandler.post(runnable);
    }
}
