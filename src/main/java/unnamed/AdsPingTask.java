/*
 * Fetches an on/off status through AdsController.request, stores its text in owner.status and
 * enables or disables the owner from it. When an app id was given and the owner is active, it also
 * sends two more requests, but only when the ping count is a multiple of twelve.
 */
package unnamed;

import java.util.Hashtable;

final class AdsPingTask implements Runnable {
    private final String appId;
    private final AdsController owner;

    AdsPingTask(AdsController owner, String appId) {
	this.owner = owner;
	this.appId = appId;
    }

    public final void run() {
	try {
	    // Cleared first so that a failed or empty fetch leaves null, which the check below treats
	    // as off.
	    owner.status = null;
	    byte data[] = null;
	    if ((data = AdsController.request(owner, AdsController.buildUrl(owner), null)) != null) {
		owner.status = new String(data);
	    }
	    // Any reply other than ON (case ignored) disables the owner, and so does no reply at all.
	    if (owner.status != null
		    && owner.status.equalsIgnoreCase("ON")) {
		AdsController.setEnabled(owner, true);
	    } else {
		AdsController.setEnabled(owner, false);
	    }
	    if (appId != null && AdsController.isActive(owner)) {
		// only on every twelfth count
		if (AdsController.getPingCount() % 12 == 0) {
		    AdsController.request(owner, appId, null);
		    Hashtable params = new Hashtable();
		    params.put("SMAppID", "" + AdsController.getAppId(owner));
		    params.put("PlatformID", "3");
		    params.put("AdsNetworkID", owner.networkId);
		    AdsController.request(owner, AdsController.getPingUrl(owner),
			    params);
		}
	    }
	} catch (Exception ex) {
	    System.out.println(" Exception  in handleInnerActiveSuv = " + ex);
	}
    }
}
