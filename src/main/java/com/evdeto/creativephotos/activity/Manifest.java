package com.evdeto.creativephotos.activity;

/**
 * Holds this package's C2D_MESSAGE permission name as a constant for code use.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evdeto.creativephotos.activity.permission.C2D_MESSAGE";
    }
}
