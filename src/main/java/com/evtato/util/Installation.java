/*
 * Gives each installation a persistent id stored in a file named INSTALLATION in the app's files
 * directory, cached in a static field after the first read. On first use the file is written from
 * Build.SERIAL, falling back to ANDROID_ID and then to a random UUID. Every later call returns the
 * cached or stored text.
 */
package com.evtato.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

class Installation {
    private static String sID = null;
    private static final String INSTALLATION = "INSTALLATION";

    /**
     * Synchronized, so a concurrent first call waits and then sees sID already set. Any failure is
     * rethrown unchecked and leaves sID null, so the next call tries again.
     */
    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    writeInstallationFile(context ,installation);
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file into a buffer sized to its length and decodes it with the platform
        // default charset, the same charset getBytes used when writing.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    @SuppressLint("HardwareIds")
    private static void writeInstallationFile(Context mContext, File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id;
        id =Build.SERIAL;
        // A serial that is empty, equals the listed constant ignoring case, or is exactly
        // "unknown" is replaced by ANDROID_ID. That value is in turn replaced by a random UUID if
        // it is empty or equals either listed constant.
        if(TextUtils.isEmpty(id) || "0123456789ABCDEF".equalsIgnoreCase(id) || id.equals("unknown")) {
            id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if(TextUtils.isEmpty (id) || "0123456789ABCDEF".equalsIgnoreCase(id) || "9774d56d682e549c".equalsIgnoreCase(id))
            id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
