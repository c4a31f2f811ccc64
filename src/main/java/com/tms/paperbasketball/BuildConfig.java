package com.tms.paperbasketball;

public final class BuildConfig {
    public final static  boolean DEBUG = true;
}
