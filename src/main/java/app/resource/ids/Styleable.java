/*
 * Holds the int arrays passed to obtainStyledAttributes; each reader then gets a value by its
 * index into the array it passed.
 */
package app.resource.ids;

import com.jalsaria.app.R;

/**
 * Attribute sets read by index with obtainStyledAttributes; the index order is the readers'
 * (CatImageView/CatRelativeLayout: 0 design height, 1 design width; EmptyRelativeLayout: 0 bottom
 * drawable, 1 button text, 2 view type, 3 hint drawable, 4 hint text, 5 sub text, 6 sub text colour,
 * 7 centre offset). The attrs are declared in that order, so their ids ascend as
 * obtainStyledAttributes needs.
 */
public final class Styleable {
    public static final int[] CatImageView = {R.attr.cat_design_height, R.attr.cat_design_width};
    /**
     * This is the same array object, so both views read the same attributes at the same indices.
     */
    public static final int[] CatRelativeLayout = CatImageView;
    public static final int[] EmptyRelativeLayout = {
            R.attr.empty_bottom_drawable, R.attr.empty_button_text, R.attr.empty_view_type,
            R.attr.empty_hint_drawable, R.attr.empty_hint_text, R.attr.empty_sub_text,
            R.attr.empty_sub_text_color, R.attr.empty_center_offset};
}
