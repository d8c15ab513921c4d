// Stand-in for tourguide Overlay (not served): the dimmed layer with a hole around the highlighted view.
package tourguide.tourguide;

import android.view.View;
import android.view.animation.Animation;

public class Overlay {
    public enum Style {
        CIRCLE, RECTANGLE
    }

    boolean disableClick;
    Style style = Style.CIRCLE;
    Animation enterAnimation;
    Animation exitAnimation;
    View.OnClickListener onClickListener;

    /** When true, taps inside the hole do not reach the highlighted view. */
    public Overlay disableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }

    public Overlay setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public Overlay setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
