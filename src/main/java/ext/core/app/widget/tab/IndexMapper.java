/*
 * The constructor builds the three TabItems, and createButton makes one button per item. Each
 * item's type equals its list index and mapIndex returns its argument unchanged, so tab position,
 * button id, page index and type all match.
 */
package ext.core.app.widget.tab;

import android.content.Context;

import com.jalsaria.app.R;
import com.jalsaria.app.widget.maintab.TabBallButton;
import com.jalsaria.app.widget.maintab.TabBallGroup;

import java.util.ArrayList;
import java.util.List;

import app.util2.DrawableUtils;

/**
 * MainActivity's tabs, in page order (Home, Live, Mine), and the buttons for them: a button's id is
 * its index, because the checked id is used as the page index.
 */
public class IndexMapper implements TabBallGroup.ButtonFactory {
    private final Context context;
    private final ArrayList<TabItem> tabItems = new ArrayList<>();

    public IndexMapper(Context context) {
        this.context = context;
        tabItems.add(new TabItem(0, R.string.shell_tab_home, R.drawable.shell_tab_home, R.color.sub_text_gray, R.color.shell_accent));
        tabItems.add(new TabItem(1, R.string.shell_tab_live, R.drawable.shell_tab_live, R.color.sub_text_gray, R.color.shell_accent));
        tabItems.add(new TabItem(2, R.string.shell_tab_mine, R.drawable.shell_tab_mine, R.color.sub_text_gray, R.color.shell_accent));
    }

    public List<TabItem> getTabItems() {
        // Returns the list itself, not a copy, so a caller's changes alter the ids that
        // createButton assigns.
        return tabItems;
    }

    public int getCount() {
        return tabItems.size();
    }

    public int mapIndex(int index) {
        return index;
    }

    @Override
    public TabBallButton createButton(TabItem tabItem) {
        TabBallButton button = new TabBallButton(context);
        // indexOf compares with equals, which TabItem does not override, so only the instances
        // made in the constructor get ids 0 to 2; any other TabItem gets -1.
        button.setId(tabItems.indexOf(tabItem));
        button.setText(tabItem.titleRes);
        button.setButtonDrawable(null);
        DrawableUtils.setCompoundDrawables(context, button, -1, tabItem.iconRes, -1, -1, R.color.shell_tab_tint);
        button.colorStart = tabItem.colorStart;
        button.colorEnd = tabItem.colorEnd;
        button.updateTextColor();
        // mark is null unless a caller set it after construction.
        button.setTabMark(tabItem.mark);
        return button;
    }
}
