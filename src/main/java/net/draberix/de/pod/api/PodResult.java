package net.draberix.de.pod.api;

/**
 * Response body of a proof-of-delivery upload; carries only the backend id.
 */
class PodResult {
    /**
     * The id of the Pod in the backend
     */
    public final long id;

    /**
     * Takes the id assigned by the backend.
     */
    public PodResult(long id) {
        this.id = id;
    }
}
