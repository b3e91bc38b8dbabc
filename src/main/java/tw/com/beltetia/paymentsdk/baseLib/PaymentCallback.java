/*
 * Callbacks that the tasks deliver to the hosting activity on the UI thread.
 */
package tw.com.beltetia.paymentsdk.baseLib;

public interface PaymentCallback{
	void onTreatyReceived(final String result,boolean check);
    void onVersionChecked(int version);
    void onSuccess();
    void onFailure();
}
