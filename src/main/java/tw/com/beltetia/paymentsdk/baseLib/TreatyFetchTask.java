/*
 * Posts a JSON request to a treaty endpoint chosen from the intent extras while a spinner shows.
 * On success it passes the raw response string to the activity's onTreatyReceived; on failure it
 * shows a toast with the exception message. The result and errorMessage fields are written in
 * fetchTreaty on the background thread and read in onPostExecute on the UI thread, which AsyncTask
 * runs after doInBackground finishes. checkFlag is set to true in the constructor and never
 * changed.
 */
package tw.com.beltetia.paymentsdk.baseLib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.beltetia.paymentsdk.https.CustomHttpURLConnection;

public final class TreatyFetchTask extends AsyncTask<Object, Object, Object> {
	private Activity activity;
	private ProgressDialog progressDialog;
	private String result;
	private String errorMessage;
	private String treatyUrl ;
	private PaymentCallback callback;
	private boolean checkFlag;
	
	
	public TreatyFetchTask(Activity activity){
		result = "";
		this.activity = activity;
		// The activity must implement PaymentCallback, or this cast throws.
		callback = (PaymentCallback) activity;
		checkFlag = true;
		progressDialog = new ProgressDialog(this.activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);       
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	private Boolean fetchTreaty(){
		boolean isTest = activity.getIntent().getBooleanExtra(Constants.ParamTitle.isTest, true);
		boolean isBeta = activity.getIntent().getStringExtra(Constants.ParamTitle.Other).equalsIgnoreCase("Beta");

		// Test with Beta picks CPTestSvr, test without it picks MyTestSvr, and live picks BetaSvr
		// or RealSvr.
		if(isTest)
		{
			if(isBeta){
				treatyUrl = Constants.TreatyAPI.CPTestSvr;
			}
			else{
				treatyUrl = Constants.TreatyAPI.MyTestSvr;
			}
		}
		else
		{
			if(isBeta){
				treatyUrl = Constants.TreatyAPI.BetaSvr;
			}
			else
			{
				treatyUrl = Constants.TreatyAPI.RealSvr;
			}
		}
		
		try {
			// Any exception from the post is caught below, and its message is kept for the toast.
			result = CustomHttpURLConnection.postByHttpURLConnection(treatyUrl, buildTreatyRequest());
		} catch (Exception e) 
		{
			e.printStackTrace();
			errorMessage = e.getMessage();
			return false;
		}
        return true;
	}

	/**
	 * Builds the body from a fixed version, the device locale and two fixed type ids; for example,
	 * language "zh" and country "TW" give the locale "zh-rTW".
	 */
	private static String buildTreatyRequest() {
		JSONObject jsonObjSend = new JSONObject();
		JSONArray jAryTypeId = new JSONArray();
		jAryTypeId.put("mbs03");
		jAryTypeId.put("mbs04");
		try {
			jsonObjSend.put("ver", "V1");
			jsonObjSend.put("locale", Locale.getDefault().getLanguage() + "-r" + Locale.getDefault().getCountry());
			jsonObjSend.put("typeId", jAryTypeId);
        } catch (Exception e) {
			e.printStackTrace();
        }
        return jsonObjSend.toString();
	}
	
	@Override
	protected final Object doInBackground(Object... arg0) {
		return fetchTreaty();
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Boolean isSuccess = (Boolean) result;
		progressDialog.dismiss();

		if (isSuccess) 
		{
			// Sends the response stored in the result field, not the Boolean parameter of the same
			// name.
			callback.onTreatyReceived(this.result,checkFlag);
		} 
		else {
			Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

}
