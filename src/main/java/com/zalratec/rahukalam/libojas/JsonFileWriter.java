/*
 * Builds a small JSON string from the current date and slot values in AppConstants plus a blog id,
 * then writes it to a fixed file under AppConstants.storageDir. The plain form and the Hindi form
 * share the same fields; the Hindi form nests them under one key. Each write method builds the
 * text, makes sure the directory exists, and then overwrites the file. When external storage is
 * not available, the methods do nothing.
 */
package com.zalratec.rahukalam.libojas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

public class JsonFileWriter {
	
	public JsonFileWriter() {
		
	}
	
	private String buildSettingsJson(String langCode,String blogId,int fontSizeSmall,int fontSizeLarge) {
		JSONObject settings = new JSONObject();
		String jsonStr = "";
		try {
			settings.put("today", AppConstants.todayDate);
			settings.put("blogid", blogId);
			settings.put("round_first", AppConstants.slotActive);
			settings.put("round_second", AppConstants.secondSlot);		
			
			jsonStr = settings.toString();
		} catch (Exception e) {
			// If building the JSON fails, the empty string is returned and the caller still writes
			// it, leaving the file empty.
			jsonStr = "";
		}


		return jsonStr;
	}
	private String buildHindiSettingsJson(String langCode,String blogId,int fontSizeSmall,int fontSizeLarge) {
		JSONObject settings = new JSONObject();
		JSONObject wrapper = null;
		String jsonStr = "";
		try {
			settings.put("today", AppConstants.todayDate);
			settings.put("blogid", blogId);
			settings.put("round_first", AppConstants.slotActive);
			settings.put("round_second", AppConstants.secondSlot);
			
			// The result looks like
			// {"HindiBlogSettings":{"today":...,"blogid":...,"round_first":...,"round_second":...}}.
			wrapper = new JSONObject();
			wrapper.put("HindiBlogSettings", settings);
			
			jsonStr = wrapper.toString();
		} catch (Exception e) {
			jsonStr = "";
		}

		return jsonStr;
	}

	

	public void ensureDirectory() {
		if (AppUtils.isExternalStorageAvailable()) {
			File dir = new File(AppConstants.storageDir);
			if (!dir.exists()) {
				// mkdir creates only the last element of the path, so the parent of storageDir
				// must already exist.
				dir.mkdir();
			}
		} 
	}

	public void writeSettings(String langCode,String blogId,int fontSizeSmall,int fontSizeLarge) throws IOException {
		FileOutputStream fos = null;
		OutputStreamWriter out = null;

		if (AppUtils.isExternalStorageAvailable()) {
			try {

				String jsonStr = buildSettingsJson(langCode,blogId,fontSizeSmall,fontSizeLarge);

				ensureDirectory();
				// The leading slash in the child name still resolves under storageDir, giving
				// storageDir/jmazno.txt.
				File file = new File(AppConstants.storageDir, "/jmazno.txt");
				if (!file.exists()) {
					file.createNewFile();
				}				
				// A FileOutputStream opened without append truncates the file, so each call
				// replaces the earlier content.
				fos = new FileOutputStream(file);
				out = new OutputStreamWriter(fos);
				// Any failure inside the try is swallowed here, so the only IOException a caller
				// can see comes from the close calls below.
				out.write(jsonStr);	
			} catch (Exception ex) {
				 
			}finally{
			
				// The writer is closed first so its buffered text is flushed to the stream before
				// the stream is closed.
				if (out != null) {
					out.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
		} 
	}
	public void writeHindiSettings(String langCode,String blogId,int fontSizeSmall,int fontSizeLarge) throws IOException {
		FileOutputStream fos = null;
		OutputStreamWriter out = null;
		
		if (AppUtils.isExternalStorageAvailable()) {
			try {
				
				String jsonStr = buildHindiSettingsJson(langCode,blogId,fontSizeSmall,fontSizeLarge);
				
				ensureDirectory();
				File file = new File(AppConstants.storageDir, "/jmaznohi.txt");
				if (!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				out = new OutputStreamWriter(fos);
				out.write(jsonStr);
			} catch (Exception ex) {
				ex.printStackTrace();
			}finally{
				
				if (out != null) {
					out.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
		} 
	}
}
