/*
 * Picks a writable directory for app data in three tiers. It tries the app's external files
 * directory first. Next it tries a package-named folder on the external storage root, but only
 * when write permission is granted and more than 30 MB are free. Last it uses the internal files
 * directory. Each external candidate is tested by creating and deleting a random UUID subfolder,
 * the first tier that passes is used, and the last tier never yields null.
 */
package io.carty.bidad.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.UUID;

public abstract class StorageUtils {
    /**
     * Minimal free space storage capacity
     */
    private static final long STORAGE_CAPACITY = 30 * 1024 * 1024;

    /**
     * Returns writable directory for app data
     *
     * @param context Application context
     * @return Writable directory file
     */
    public static File resolveStorageDir(Context context) {
        File storageDir = null;

        // First try to create storage directory in the app's external files directory
        try {
            // Any exception here falls through to the next tier instead of failing the call.
            storageDir = createExternalStorageDir(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Then try a package folder on the external storage root if permission is granted and enough space is free
        if (storageDir == null && hasStorageAccessPermission(context)) {
            File internalStorageDir = createInternalStorageDir(context);
            // The package folder is used only if checkAvailableStorage also passes; otherwise the
            // internal files directory is used.
            if (internalStorageDir != null && checkAvailableStorage()) {
                storageDir = internalStorageDir;
            }
        }

        // Otherwise use the app files directory on internal storage
        if (storageDir == null) {
            String absolutePath = context.getFilesDir()
                    .getAbsoluteFile().getAbsolutePath();
            storageDir = new File(absolutePath);
        }

        return storageDir;
    }

    private static File createExternalStorageDir(Context context) {
        File storageDir = null;

        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            // A random UUID name keeps the probe folder apart from existing entries, and mkdirs
            // succeeding shows the directory is writable.
            File checkDir = new File(
                    externalFilesDir,
                    UUID.randomUUID() + ""
            );
            if (checkDir.exists()) {
                checkDir.delete();
            }
            if (checkDir.mkdirs()) {
                checkDir.delete();
                storageDir = externalFilesDir.getAbsoluteFile();
            }
        }

        return storageDir;
    }

    private static File createInternalStorageDir(Context context) {
        File storageDir = null;

        String pkgName = context.getPackageName();
        String storagePath = Environment.getExternalStorageDirectory().getPath() +
                File.separator + pkgName;
        File dirFile = new File(storagePath);
        File checkDir = new File(
                dirFile,
                UUID.randomUUID() + ""
        );
        if (checkDir.exists()) {
            checkDir.delete();
        }
        // mkdirs also creates the package folder if it is absent, and only the probe folder is
        // deleted, so the package folder stays.
        if (checkDir.mkdirs()) {
            checkDir.delete();
            storageDir = dirFile.getAbsoluteFile();
        }

        return storageDir;
    }

    private static boolean checkAvailableStorage() {
        boolean available = false;
        // When external storage is not mounted, it counts as unavailable without any size query.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            long capacity = 0;
            try {
                File dir = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(dir.getPath());
                long blockSize = stat.getBlockSize();
                // Free bytes are available blocks times block size; for example, 10000 blocks of
                // 4096 bytes give 40,960,000, which is above the 31,457,280-byte threshold.
                capacity = stat.getAvailableBlocks() * blockSize;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
            }

            // A failed query leaves capacity at 0, so storage counts as unavailable.
            available = capacity > STORAGE_CAPACITY;
        }

        return available;
    }

    private static boolean hasStorageAccessPermission(final Context context) {
        boolean result = false;
        try {
            // A null context or any exception from the lookup yields false.
            result = context != null && context.getPackageManager().
                    checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
