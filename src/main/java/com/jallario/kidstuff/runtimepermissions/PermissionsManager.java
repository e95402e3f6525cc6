/*
 * Keeps one shared manager that asks for only the permissions still missing, and routes the
 * answers to the waiting result actions. prepare answers at once for permissions that are already
 * granted or not in the manifest, queues the action if any permission still needs the user, and
 * skips any permission already sent to a dialog. notifyPermissionsChange feeds each answer to
 * every queued action and drops the ones that finish. Every public method is synchronized on the
 * one instance, so the pending set and the action list change together.
 */
package com.jallario.kidstuff.runtimepermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限管理: asks for the permissions that are not granted yet and tells each waiting
 * {@link PermissionsResultAction} the outcome. The screens pass their onRequestPermissionsResult
 * on to {@link #notifyPermissionsChange(String[], int[])}.
 */
public class PermissionsManager {

    private static PermissionsManager mInstance;

    /**
     * These permissions have been sent to the system dialog and have no answer yet. A second
     * request for one waits for that answer instead of asking again.
     */
    private final Set<String> mPendingRequests = new HashSet<>(1);
    /**
     * These actions have at least one permission still awaiting the user. An action stays here
     * until onResult reports it is done.
     */
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>(1);
    /**
     * Built on the first check and kept for the life of the process.
     */
    private Set<String> mManifestPermissions;

    public static synchronized PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        // With a null activity, nothing is asked and the action is never called.
        if (activity == null) {
            return;
        }
        List<String> missing = prepare(activity, permissions, action);
        if (!missing.isEmpty()) {
            // The request code is always 1, so the result handlers do not tell one request from
            // another.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions,
                                                                    PermissionsResultAction action) {
        // A fragment not attached to an activity returns silently, and its action is never called.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        List<String> missing = prepare(activity, permissions, action);
        if (!missing.isEmpty()) {
            fragment.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    /** Answers at once for what is granted or unknown; returns what must still be asked for. */
    private List<String> prepare(Activity activity, String[] permissions, PermissionsResultAction action) {
        if (action != null) {
            // Permissions are registered before the loop, so each onResult call below can remove
            // its permission from the action's set.
            action.registerPermissions(permissions);
        }
        List<String> missing = new ArrayList<>(permissions.length);
        boolean waiting = false;
        // Example: CAMERA not in the manifest, RECORD_AUDIO granted, LOCATION not granted. CAMERA
        // is reported NOT_FOUND, RECORD_AUDIO GRANTED, and LOCATION goes into missing with waiting
        // set to true.
        for (String perm : permissions) {
            if (!isInManifest(activity, perm)) {
                if (action != null) {
                    action.onResult(perm, Permissions.NOT_FOUND);
                }
            } else if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                waiting = true;
                // If another request already has this permission pending, it is left out of
                // missing. The action is still queued, so it gets the answer from the earlier
                // dialog.
                if (!mPendingRequests.contains(perm)) {
                    missing.add(perm);
                }
            } else if (action != null) {
                action.onResult(perm, Permissions.GRANTED);
            }
        }
        if (action != null && waiting) {
            mPendingActions.add(action);
        }
        // missing is marked pending only after the loop, so duplicates within one call are all
        // added.
        mPendingRequests.addAll(missing);
        return missing;
    }

    /** Hands the answer of the system dialog to the waiting actions. */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // The loop stops at the shorter array, so extra entries in either array are ignored.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
            while (iterator.hasNext()) {
                PermissionsResultAction action = iterator.next();
                // A null entry is dropped. An action is removed once onResult returns true, so it
                // is told at most once.
                if (action == null || action.onResult(permissions[i], results[i])) {
                    iterator.remove();
                }
            }
            // Once answered, the permission is no longer pending, so a later request can ask for
            // it again.
            mPendingRequests.remove(permissions[i]);
        }
    }

    private synchronized boolean isInManifest(Context context, String permission) {
        if (mManifestPermissions == null) {
            mManifestPermissions = new HashSet<>();
            // On NameNotFoundException the set stays empty but is still cached. Every permission
            // then reads as not in the manifest.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_PERMISSIONS);
                // requestedPermissions is null when the manifest requests no permissions.
                if (info.requestedPermissions != null) {
                    for (String perm : info.requestedPermissions) {
                        mManifestPermissions.add(perm);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mManifestPermissions.contains(permission);
    }
}
