package net.draberix.de.pod;

/**
 * The user's settings, as the settings screen (pref_general) stores them.
 */
public interface Settings {
    String getMyName();

    String getDefaultLocation();

    /** trucker, cc (customs clearance), ca (consolidation agent) or pd (pickup and delivery). */
    String getRole();

    /** Origin or Destination. */
    String getStation();
}
