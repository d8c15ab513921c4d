// Stand-in for tourguide Pointer (not served): the animated pointer, which the app always turns off.
package tourguide.tourguide;

public class Pointer {
}
