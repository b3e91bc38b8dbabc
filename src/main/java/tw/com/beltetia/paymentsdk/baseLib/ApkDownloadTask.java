/*
 * Downloads an APK in the background into app-specific storage while a horizontal progress dialog
 * shows the percentage, then reports success or failure to the hosting activity through
 * PaymentCallback. The constructor fixes the target file and casts the activity to the callback,
 * so the activity must implement PaymentCallback. The download URL is picked from the intent
 * extras isTest and Other, giving four server choices. After a download, isDownloaded, isOutdated
 * and getVersionName inspect that same file through PackageManager's archive parsing, and
 * deleteApk removes it.
 */
package tw.com.beltetia.paymentsdk.baseLib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloadTask extends AsyncTask<Object, Integer, Object>{
	private Activity activity;
	private File apkFile;
	private String downloadUrl;
	private ProgressDialog progressDialog;
	private PaymentCallback callback;
	
	public ApkDownloadTask(Activity activity) {
		this.apkFile = null;
		this.activity = activity;
		// Throws ClassCastException here, at construction, if the activity does not implement
		// PaymentCallback.
		this.callback = (PaymentCallback) activity;
		progressDialog = new ProgressDialog(this.activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("Loading...");
		progressDialog.setMax(100);
		progressDialog.setIndeterminate(false);
		// The dialog cannot be dismissed by the user; only onPostExecute dismisses it.
		progressDialog.setCancelable(false);
		
		// Prefers external app-specific storage and falls back to the internal files directory; if
		// both are null, apkFile stays null and later file operations fail.
		if(this.activity.getExternalFilesDir(null) != null){
			this.apkFile = new File(this.activity.getExternalFilesDir(null), Constants.download.FileName);	
		}
		else if(this.activity.getFilesDir() != null){
			this.apkFile = new File(this.activity.getFilesDir(), Constants.download.FileName);
		}
	}
	
	private Boolean downloadApk(){
		Boolean isFinished = false;
		int downSize = 0;
		// A missing isTest extra counts as true, so test servers are the default.
		boolean isTest = activity.getIntent().getBooleanExtra(Constants.ParamTitle.isTest, true);
		boolean isBeta = activity.getIntent().getStringExtra(Constants.ParamTitle.Other).equalsIgnoreCase("Beta");
		
		// isTest picks test or live, and Other equal to "Beta" (any case) picks the beta or real
		// variant.
		if(isTest && isBeta){
			downloadUrl = Constants.download.TestBetaSvr;
		} 
		else if(isTest && !isBeta){
			downloadUrl = Constants.download.TestRealSvr;
		} 
		else if(!isTest && isBeta){
			downloadUrl = Constants.download.BetaSvr;
		} 
		else {
			downloadUrl = Constants.download.RealSvr;
		}
		
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			if (null != httpUrlConnection) {
				httpUrlConnection.setReadTimeout(1000 * 10);
				httpUrlConnection.setRequestMethod("GET");
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.connect();
				// A non-200 response throws nothing and leaves isFinished false, so the callback
				// still gets onFailure.
				if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int fileSize = httpUrlConnection.getContentLength();
					InputStream inputStream = httpUrlConnection.getInputStream();
					FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
					byte[] buffer = new byte[1024];
					int readCount = -1;
					int progress = -1;
					// last published percentage, so progress is only reported when it changes
					int lastProgress = -1;
					readCount = inputStream.read(buffer);
					while(readCount != -1){
						downSize += readCount;
						// The double arithmetic keeps downSize * 100 from overflowing int on files
						// above about 21 MB; for example, 51200 of 102400 bytes gives 50.
						progress = (int) ((downSize * 100.0) / fileSize);
						fileOutputStream.write(buffer, 0, readCount);
						readCount = inputStream.read(buffer);
						
						synchronized (this) {
							// Publishes at most once per whole-percent change and skips the final
							// full-size chunk, since the dialog is dismissed right after the loop
							// anyway.
							if (downSize != fileSize && lastProgress != progress) {
								publishProgress(progress);
								lastProgress = progress;
							}
						}
					}
					
					fileOutputStream.flush();
					fileOutputStream.close();
					inputStream.close();
					isFinished = true;
				}
			}	
		} 
		catch (Exception e) 
		{
			// Any exception, including a null apkFile or a read failure, ends as a failed
			// download.
			isFinished = false;
		}
		return isFinished;
	}
	
	public final boolean isDownloaded(){
		return apkFile.exists();
	}
	
	/**
	 * A file that cannot be parsed as an archive, or whose versionCode is below the given one,
	 * counts as outdated; an equal versionCode counts as current.
	 */
	public final boolean isOutdated(int localVersionCode){
		PackageManager packageManager = activity.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(),PackageManager.GET_ACTIVITIES);
		if(packageInfo == null || packageInfo.versionCode < localVersionCode)
			return true;
		else
			return false;
	}
	
	public final void deleteApk(){
		if(apkFile != null){
			apkFile.delete();	
		}
	}
	public final String getVersionName(){
		PackageManager packageManager = activity.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(),PackageManager.GET_ACTIVITIES);
		// Returns an empty string when the file is missing or cannot be parsed.
		if(packageInfo != null)
			return  packageInfo.versionName;
		else
			return "";
	}
	@Override
	protected final Object doInBackground(Object... arg0) {
		return downloadApk();
	}
	
	@Override
	protected final void onPreExecute() {
		progressDialog.show();
	}
	
	@Override
	protected final void onProgressUpdate(Integer... values) {
        this.progressDialog.setProgress(values[0]);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// downloadApk always returns a Boolean, so this cast holds.
		Boolean isSuccess = (Boolean) result;
		progressDialog.dismiss();
		
		if(isSuccess)
		{
			callback.onSuccess();
		}
		else{
			callback.onFailure();
		}
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
}
