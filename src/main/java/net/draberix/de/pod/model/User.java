/*
 * Holds a user's roles and station. fromSettings starts a user with the single role and the
 * station stored in Settings, and addRole can add further roles later.
 */
package net.draberix.de.pod.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.draberix.de.pod.Settings;

public class User implements Serializable {
    /**
     * LinkedHashSet keeps roles in the order they were added and ignores duplicates. It also
     * accepts null, so a null role from settings is stored as one.
     */
    private Set<String> roles = new LinkedHashSet<>();
    private String station;

    public static User fromSettings(Settings settings) {
        return new User(settings.getRole(), settings.getStation());
    }

    public User(String role, String station) {
        addRole(role);
        this.station = station;
    }

    public Set<String> getRoles() {
        // Callers get a read-only view; the only way to change roles is addRole.
        return Collections.unmodifiableSet(roles);
    }

    public void addRole(String role) {
        roles.add(role);
    }

    public boolean hasRole(String role) {
        return roles.contains(role);
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getStation() {
        return station;
    }
}
