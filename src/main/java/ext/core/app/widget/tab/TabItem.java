/*
 * A plain value holder: every field except mark is final and set once by the constructor. mark is
 * never set there, so it stays null until a caller assigns it. getType returns the type field.
 */
package ext.core.app.widget.tab;

/**
 * One bottom tab of MainActivity: its page type (0 home, 1 live, 2 mine), title, top icon, text
 * colours (colour resource ids, unchecked and checked) and an optional badge text.
 */
public class TabItem {
    public final int type;
    public final int titleRes;
    public final int iconRes;
    public final int colorStart;
    public final int colorEnd;
    public String mark;

    public TabItem(int type, int titleRes, int iconRes, int colorStart, int colorEnd) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.colorStart = colorStart;
        this.colorEnd = colorEnd;
    }

    public int getType() {
        return type;
    }
}
