package com.zalratec.rahukalam.libojas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

public class JsonFileWriter {
	
	public JsonFileWriter() {
		
	}
	
	/**
	 * Writes today, blogid and the two round values from AppConstants. Any JSON error leaves the
	 * string empty, and the caller still writes it.
	 */
	private String buildSettingsJson(String langCode,String BlogId,int font_size_small,int font_size_large) {
		JSONObject JAdd = new JSONObject();
		String JsonStr = "";
		try {
			JAdd.put("today", AppConstants.todayDate);
			JAdd.put("blogid", BlogId);
			JAdd.put("round_first", AppConstants.slotActive);
			JAdd.put("round_second", AppConstants.secondSlot);		
			
			JsonStr = JAdd.toString();
		} catch (Exception e) {
			JsonStr = "";
		}


		return JsonStr;
	}
	/**
	 * Holds the same four keys, nested under "HindiBlogSettings".
	 */
	private String buildHindiSettingsJson(String langCode,String BlogId,int font_size_small,int font_size_large) {
		JSONObject JAdd = new JSONObject();
		JSONObject JBlog = null;
		String JsonStr = "";
		try {
			JAdd.put("today", AppConstants.todayDate);
			JAdd.put("blogid", BlogId);
			JAdd.put("round_first", AppConstants.slotActive);
			JAdd.put("round_second", AppConstants.secondSlot);
			
			JBlog = new JSONObject();
			JBlog.put("HindiBlogSettings", JAdd);
			
			JsonStr = JBlog.toString();
		} catch (Exception e) {
			JsonStr = "";
		}

		return JsonStr;
	}

	

	/**
	 * Creates only the last directory level and ignores the mkdir result. Without external storage
	 * it does nothing.
	 */
	public void ensureDirectory() {
		if (AppUtils.isExternalStorageAvailable()) {
			File dir = new File(AppConstants.storageDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
		} 
	}

	/**
	 * Does nothing without external storage. Failures while building or writing are swallowed, so
	 * only close() can throw. Existing file content is replaced.
	 */
	public void writeSettings(String langCode,String BlogId,int font_size_small,int font_size_large) throws IOException {
		FileOutputStream fos = null;
		OutputStreamWriter out = null;

		if (AppUtils.isExternalStorageAvailable()) {
			try {

				String jsonStr = buildSettingsJson(langCode,BlogId,font_size_small,font_size_large);

				ensureDirectory();
				// The leading slash still resolves inside storageDir.
				File file = new File(AppConstants.storageDir, "/jmazno.txt");
				if (!file.exists()) {
					file.createNewFile();
				}				
				fos = new FileOutputStream(file);
				out = new OutputStreamWriter(fos);
				out.write(jsonStr);	
			} catch (Exception ex) {
				 
			}finally{
			
				// The writer is closed first so its buffered characters reach fos before fos
				// closes.
				if (out != null) {
					out.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
		} 
	}
	/**
	 * Works like writeSettings but writes to a separate file, and failures are printed instead of
	 * silenced.
	 */
	public void writeHindiSettings(String langCode,String BlogId,int font_size_small,int font_size_large) throws IOException {
		FileOutputStream fos = null;
		OutputStreamWriter out = null;
		
		if (AppUtils.isExternalStorageAvailable()) {
			try {
				
				String jsonStr = buildHindiSettingsJson(langCode,BlogId,font_size_small,font_size_large);
				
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
