package com.alterio;

/** Written by the build (pom.xml): FLAVOR is the property app.flavor. */
public final class BuildConfig {
    public static final String FLAVOR = "@FLAVOR@";
}
