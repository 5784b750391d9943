/*
 * Imports contact names into the lexicon engine on whatever thread runs it. Display names are read
 * from the contacts provider and written one per line, in UTF-8, to a temporary file in the app's
 * files folder. That file's path is then passed to importPhoneBook, and the file is deleted
 * afterwards.
 */
package com.cyralin.wubiime.app;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.cyralin.imejni.LexiconOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 导入通讯录：把联系人姓名一行一个写进文件，交给词库引擎导入（拼音由引擎算出）。
 */
public class ImeContansImportRunnable implements Runnable {

	final Context context;

	public ImeContansImportRunnable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Only the display name column is read, so index 0 is that name.
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			return;
		}
		File file = new File(context.getFilesDir(), "contacts.txt");
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			while (cursor.moveToNext()) {
				// Contacts without a display name are skipped rather than written as "null".
				if (cursor.getString(0) != null) {
					out.write(cursor.getString(0) + "\n");
				}
			}
			// Closed before the import so every buffered name is in the file when the engine reads
			// it.
			out.close();
			LexiconOperation.getInstance().importPhoneBook(new String[] { file.getPath() });
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			// Runs after both a finished import and a failed write, so the temporary file does not
			// stay behind.
			file.delete();
		}
	}

}
