/*
 * Groups the fixed server URLs, file name, handler message codes and intent extra keys that the
 * SDK tasks share. Each API group has test, beta and real variants, and every task chooses among
 * them from the isTest and Other intent extras.
 */
package tw.com.beltetia.paymentsdk.baseLib;

public final class Constants {
	/**
	 * ApkDownloadTask picks one of the four server URLs from isTest and Beta, and always saves the
	 * download under FileName.
	 */
	public static final class download{
		public static final String TestRealSvr = "https://api.payment.example/ApkBeta/PaymentApp.apk";
		public static final String TestBetaSvr = "http://test.api.payment.example/ApkDemoTest/PaymentApp.apk";
		public static final String RealSvr = "https://api.payment.example/Apk/PaymentApp.apk";
		public static final String BetaSvr = "http://api.payment.example/ApkDemoBeta/PaymentApp.apk";
		public static final String FileName = "PaymentApp.apk";
	}
	
	/**
	 * MyTestSvr and CPTestSvr hold the same value, so both test branches in TreatyFetchTask post
	 * to one endpoint.
	 */
	public final static class TreatyAPI{
		public static final String MyTestSvr="http://test.api.payment.example/MemberForAPPV2/api/MemberAPI/AppTreaty/";
		public static final String CPTestSvr="http://test.api.payment.example/MemberForAPPV2/api/MemberAPI/AppTreaty/";
		public static final String BetaSvr="http://api.payment.example/MemberForAPPV2/api/MemberAPI/AppTreaty/";
		public static final String RealSvr="https://api.payment.example/MemberForAPPV2/api/MemberAPI/AppTreaty/";
		public static final String MEMBERQUERYTRADE="MemberForAPPV2/api/MemberAPI/AppTreaty/";
	}
	
	/**
	 * These are base URLs; VersionCheckTask appends API_NAME.Ver to each one.
	 */
	public final static class CheckVerAPI{
		public static final String TestSvr = "http://test.api.payment.example/MyBillingPaySDKAuthApiBeta/";
		public static final String CPTestSvr = "http://test.api.payment.example/MyBillingPaySDKAuthApi/";
		public static final String BetaSvr= "http://api.payment.example/MyBillingPaySDKAuthApi/";
		public static final String RealSvr = "https://api.payment.example/MyBillingPaySDKAuthApi/";
	}
	
	public final static class API_NAME{
		public static final String Ver = "Ver";
	}
	
	public final static class HandlerMsg{
		public static final int MSG_UNDOWN = -1;
		public static final int MSG_DOWNING = 0;
		public static final int MSG_FINISH = 1;
		public static final int MSG_FAILURE = 2;
		public static final int MSG_UPDATE = 3;
	}
	
	/**
	 * Keys for the intent extras; the tasks read isTest as a boolean and Other as a string
	 * compared with "Beta".
	 */
	public final static class ParamTitle{
		public static final String Tag = "Param";
		public static final String Count = "Count";
		public static final String Ver = "Ver";
		public static final String Other = "Other";
		public static final String AuthCode = "AuthCode";
		public static final String isTest = "isTest";
	}
}
