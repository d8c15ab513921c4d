/*
 * Holds one shared string constant keyed for the dashboard profile image.
 */
package com.alterio.ui.widget.animations;

public class Transitions {
    public static final String DASHBOARD_PROFILE_IMAGE = "dashboard:profile:image";
}
