/*
 * Holds shared names and the request code used to exchange payment results with callers.
 */
package tw.com.beltetia.paymentsdk.baseLib;

public class Config {
	/*								*
	 *	 不容易被更動的參數區			*
	 *						   		*/
	 
	public static String SharedPreferences_NAME = "MyCardPaySDK";
	public static String PaySDK_Result = "PaySdkResult";
	public static final int Payment_RequestCode = 9999;
	public static final String Payment_EXTRA_KEY_Result = "PaymentResult";
}
