/*
 * Holds a game pack in memory. LoadFromFile unzips an asset into a map from entry name to bytes,
 * and GetFile hands those bytes back as streams. GetFile finds nothing until a load has succeeded,
 * and a failure part way through a load leaves the map empty.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//资源包: 游戏的文件打包在一个zip里 (index.html, js/main.js, ...)
public class dFilePacker
{
	protected String m_strPassword = "";
	protected HashMap<String, byte[]> m_files = new HashMap<String, byte[]>();

	public void SetPassword(String szPassword) {
		m_strPassword = szPassword;
	}

	public void LoadFromFile(Context context, String szFileName) {
		// A second load replaces the earlier pack instead of merging with it.
		m_files.clear();
		try {
			ZipInputStream zip = new ZipInputStream(context.getAssets().open(szFileName));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				int read;
				// read returns -1 at the end of the current entry, which ends this loop. Directory
				// entries read as empty and are then dropped.
				while ((read = zip.read(buffer)) > 0) {
					data.write(buffer, 0, read);
				}
				if (!entry.isDirectory()) {
					// Keys are the zip entry names, such as "js/main.js". If two entries share a
					// name, the later one overwrites the earlier.
					m_files.put(entry.getName(), data.toByteArray());
				}
			}
			zip.close();
		} catch (Throwable ex) {
			// Anything already unpacked is dropped, so GetFile never serves part of a pack.
			m_files.clear();
			Log.i("weblog", "can not load " + szFileName + ": " + ex);
		}
	}

	/**
	 * Each call gets its own stream over the stored array, so separate readers never share a read
	 * position.
	 */
	public InputStream GetFile(String szPath) throws FileNotFoundException {
		byte[] data = m_files.get(szPath);
		if (data == null) {
			throw new FileNotFoundException(szPath);
		}
		return new ByteArrayInputStream(data);
	}
}
