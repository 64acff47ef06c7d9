/*
 * Copies each entry listed under an asset directory into a filesystem directory, creating that
 * directory first. If it cannot be created nothing is copied. If it already existed, files there
 * are kept and only missing ones are written, so repeated calls fill gaps without overwriting. A
 * file that fails to copy is logged and skipped.
 */
package com.melvinia.settings;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

	 public static void copyAssetDir(AssetManager assetManager, String assetDirectory, String destDirectory) {
	  
	  byte[] buffer;

	  boolean dirAlreadyExists = false;
	  File dir = new File(destDirectory);
	  if (!dir.exists()) {
	    if (!dir.mkdirs())
	      return;
	  } else
	    dirAlreadyExists = true;

	  String[] files = null;

	  try {
	    files = assetManager.list(assetDirectory);
	  } catch (Exception e) {
	    e.printStackTrace();
	  }

	  // One 1024-byte buffer is reused for every file, copied in chunks of up to that size.
	  buffer = new byte[1024];

	  for (int i = 0; i < files.length; i++) {
	    File subFile = new File(destDirectory + "/" + files[i]);

	    // Files already present in an existing directory are not overwritten
	    if (dirAlreadyExists && subFile.exists()) {
	      continue;
	    }

	    // One failed file is logged and skipped; its streams are closed either way.
	    try (InputStream in = assetManager.open(assetDirectory + "/" + files[i]);
	         OutputStream out = new FileOutputStream(destDirectory + "/" + files[i])) {

	      int bytesCount = -1;
	      while ((bytesCount = in.read(buffer)) != -1) {
	        out.write(buffer, 0, bytesCount);
	      }

	      out.flush();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	 }
}
