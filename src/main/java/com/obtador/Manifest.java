package com.obtador;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission names declared by the app, held as constants so code can refer to them by field.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.calhouncity.pushnotification.permission.C2D_MESSAGE";
    }
}
