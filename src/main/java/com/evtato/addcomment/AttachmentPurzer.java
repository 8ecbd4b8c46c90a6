package com.evtato.addcomment;

import android.content.Context;

import com.evtato.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AttachmentPurzer {

	/**
	 * Retention window in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, one day; fits in an int.
	 */
	private final static int FILE_MAX_RETAIN_TIME = 1000 * 60 * 60 * 24;
	private final static int MAX_FILES_COUNT = 30;

	/**
	 * Deletes files in the attachment temp directory older than one day, then keeps only the
	 * MAX_FILES_COUNT earliest-sorted of the rest.
	 */
	public static void purgeExtraAttachmentFile (Context context)
	{
		// ----------------------------------------------------
		// fetching file paths and creating list of them
		// ----------------------------------------------------
		String attachmentTempDir = FileUtils.getattachmentTempDir(context);
		File directory = new File (attachmentTempDir);
		// listFiles returns null when the directory is missing or unreadable, so the null check
		// below skips all work.
		File[] files = directory.listFiles();
		ArrayList<File> fileSet = new ArrayList<File>();

		long currentTime = System.currentTimeMillis();

		// -----------------------------------------------------
		// deleting attachment files which are older than retain
		// time
		// -----------------------------------------------------
		if (files != null) {
			for (File file : files) {
				long lastModifiedTime = file.lastModified();

				// A file modified exactly one day ago is deleted; only files strictly inside the
				// window are kept.
				if ((lastModifiedTime + FILE_MAX_RETAIN_TIME) > currentTime) {
					fileSet.add(file);
				}

				else {
					file.delete();
				}

			}
		}

		// -----------------------------------------------------------------------------------
		// Sorting attachment files according to lastModifiedTime and delete beyond MAX_FILES_COUNT
		// -----------------------------------------------------------------------------------
		if (fileSet.size() > MAX_FILES_COUNT) {

			Collections.sort(fileSet, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					// Descending by lastModified, so the newest files come first and entries from
					// index MAX_FILES_COUNT onward, the oldest, are deleted; the long difference
					// is narrowed to int.
					return (int) (rhs.lastModified() - lhs.lastModified());
				}});

			// file deletion:
			for (int i = MAX_FILES_COUNT; i < fileSet.size(); i++) {
				fileSet.get(i).delete();
			}
		}
	}
}
