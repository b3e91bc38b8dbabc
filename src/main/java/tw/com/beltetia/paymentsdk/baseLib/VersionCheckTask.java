/*
 * Fetches the server's version number with a GET request while a spinner shows, then hands it to
 * the activity's onVersionChecked. The server is chosen from the isTest and Other intent extras.
 * If the fetch fails, the activity is finished and a toast reports the error.
 */
package tw.com.beltetia.paymentsdk.baseLib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import tw.com.beltetia.paymentsdk.https.CustomHttpURLConnection;

public final  class VersionCheckTask extends AsyncTask<Object, Object, Object>{
	private Activity activity;
	private String versionResult;
	private ProgressDialog progressDialog;
	private String versionUrl ;
	private PaymentCallback callback;
	
	public VersionCheckTask(Activity activity){
		this.activity = activity;
		this.callback = (PaymentCallback) activity;
		this.progressDialog = new ProgressDialog(this.activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);       
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	private String fetchVersion(){
		boolean isTest = activity.getIntent().getBooleanExtra(Constants.ParamTitle.isTest, true);
		// Same selection as the other tasks: isTest defaults to true, and Other equal to "Beta"
		// (any case) picks the beta variant.
		boolean isBeta = activity.getIntent().getStringExtra(Constants.ParamTitle.Other).equalsIgnoreCase("Beta");
		
		if(isTest)
		{
			if(isBeta)
			{
				// Every URL is its base plus the Ver API name.
				versionUrl = Constants.CheckVerAPI.TestSvr + Constants.API_NAME.Ver;
			}
			else
			{
				versionUrl = Constants.CheckVerAPI.CPTestSvr + Constants.API_NAME.Ver;
			}
		}
		else
		{
			if(isBeta)
			{
				versionUrl = Constants.CheckVerAPI.BetaSvr + Constants.API_NAME.Ver;
			}
			else
			{
				versionUrl = Constants.CheckVerAPI.RealSvr + Constants.API_NAME.Ver;
			}
		}
		
		// A failed request leaves versionResult null, which onPostExecute treats as an error.
		try {
			versionResult = CustomHttpURLConnection.getByHttpURLConnection(versionUrl, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionResult;
	}
	
	@Override
	protected final Object doInBackground(Object... arg0) {
		return fetchVersion();
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
	
	@Override
	protected final void onPostExecute(Object result) {
		String version = (String) result;
		progressDialog.dismiss();
		
		if (version != null) 
		{
			// The response body must be plain integer text, for example "12", which gives 12;
			// Integer.parseInt throws NumberFormatException on anything else.
			this.callback.onVersionChecked(Integer.parseInt(version));
		} 
		else {
			// A null result closes the host activity, and the toast still shows on the activity's
			// context.
			activity.finish();
			Toast.makeText(activity, "CheckVersion_API Error", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
	
	
	
}
