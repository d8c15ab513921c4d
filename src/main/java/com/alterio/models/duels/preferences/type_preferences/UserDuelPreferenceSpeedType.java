/*
 * Speed variant of the duel preference block, adding nothing to its base type.
 */
package com.alterio.models.duels.preferences.type_preferences;

public class UserDuelPreferenceSpeedType extends UserDuelPreferenceBaseType {

}
