/*
 * An empty final class with no members.
 */
package tw.com.beltetia.paymentsdk.baseLib;

public final class SdkPlaceholder {
}
