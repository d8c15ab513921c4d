// Stand-in for tourguide ToolTip (not served): the title and description shown next to the highlighted view.
package tourguide.tourguide;

import android.view.Gravity;

public class ToolTip {
    String title;
    String description;
    int backgroundColor = 0xff3f51b5;
    int gravity = Gravity.BOTTOM;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /** Gravity.TOP puts the tooltip above the highlighted view, otherwise it goes below. */
    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
