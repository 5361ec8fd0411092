/*
 * Holds one static, app-wide value that screens read and reset.
 */
package torvidex.com.smart_farm_boundary.Activity;

public class DeviceScanScreen {
    // the device chosen in the scan; every screen clears it on back
    public static String selected_item = "";
}
