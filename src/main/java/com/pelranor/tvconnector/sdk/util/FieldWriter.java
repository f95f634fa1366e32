package com.pelranor.tvconnector.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies the image that a settings URL (file: or http:) names to a local file. The copy goes to a
 * temporary file first, so a failed download leaves the old file as it was.
 */
public final class FieldWriter {
	static Logger log = Logger.getLogger(FieldWriter.class);

	public static void write(Context context, String from, String to) {
		if (from == null || from.length() == 0) {
			return;
		}
		File target = new File(to);
		File part = new File(to + ".part");
		target.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new URL(from).openStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			out = null;
			if (!part.renameTo(target)) {
				log.info("cannot replace " + to);
			}
		} catch (Exception e) {
			log.info("cannot copy " + from + ": " + e);
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			part.delete();
		}
	}
}
