/*
 * Feedback to the user on sent reports and failed synchronization.
 */
package net.draberix.de.pod;

public interface Notifier {
    public void notifySuccess();
    public void notifyFailure();
}
