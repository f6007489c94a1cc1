/*
 * Gives each app installation a stable identifier. On the first call it writes a random UUID to a
 * file in the app's private files directory. It then reads that file back and caches the text in a
 * static field, so later calls skip the disk.
 */
package com.evtaza.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

  private static String installationId;

  /**
   * The method is static synchronized, so two threads cannot both see a null cache and both create
   * the file.
   */
  public synchronized static String getInstallationId(Context context) {
    if (installationId == null) {
      File installation = new File(context.getFilesDir(), "INSTALLATION");
      try {
        if (!installation.exists())
          writeInstallationFile(installation);
        installationId = readInstallationFile(installation);
      } catch (Exception e) {
        // I/O errors are rethrown unchecked and the cache stays null, so the next call tries
        // again.
        throw new RuntimeException(e);
      }
    }
    return installationId;
  }

  private static String readInstallationFile(File installation)
      throws IOException {
    RandomAccessFile f = new RandomAccessFile(installation, "r");
    byte[] bytes = new byte[(int) f.length()];
    f.readFully(bytes);
    f.close();
    return new String(bytes);
  }

  private static void writeInstallationFile(File installation)
      throws IOException {
    FileOutputStream out = new FileOutputStream(installation);
    String id = UUID.randomUUID().toString();
    out.write(id.getBytes());
    out.close();
  }
}
