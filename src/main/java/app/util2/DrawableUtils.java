/*
 * Builds tinted drawables for TextView compound images. Resource IDs resolve to drawables, and a
 * ColorStateList supplies the colors. Below API 21 each drawable is wrapped with a DrawableCompat
 * tint; from API 21 it is placed in a StateListDrawable whose states all hold tinted copies.
 * resolveColor turns an attribute or color resource ID into the color ints used by
 * createTintColorList.
 */
package app.util2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

public class DrawableUtils {

    /**
     * 创建ColorStateList辅助着色:
     * 该ColorStateList包含两条状态颜色，uncheckedColor指的是正常状态的颜色,checkedColor 的checked状态的颜色
     */
    public static ColorStateList createTintColorList(Context context, int uncheckedColor, int checkedColor) {
        // Colors line up with states by index. ColorStateList takes the first state set that
        // matches, so the checked entry must come before the empty set, which matches every state.
        int[] colors = new int[]{DrawableUtils.resolveColor(context, checkedColor), DrawableUtils.resolveColor(context, uncheckedColor)};
        int[][] states = {
                {android.R.attr.state_checked},// checked
                new int[]{}// unchecked
        };
        return new ColorStateList(states, colors);
    }

    public static Drawable getDrawableById(Context context, int drawableResId) {
        Drawable drawable = null;
        // -1 marks "no drawable". It, or a null context, gives null, which
        // setCompoundDrawablesWithIntrinsicBounds treats as an empty slot.
        if (drawableResId != -1 && context != null) {
            drawable = context.getResources().getDrawable(drawableResId);
        }
        return drawable;
    }

    /**
     * 给Drawable进行着色
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        if (colors == null) {
            return drawable;
        }
        final Drawable wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable);
        // mutate keeps the tint from reaching other drawables loaded from the same resource that
        // share its constant state.
        androidx.core.graphics.drawable.DrawableCompat.setTintList(wrappedDrawable.mutate(), colors);
        return wrappedDrawable;
    }

    /**
     * 给Drawable进行着色
     */
    public static void setCompoundDrawables(Context context, TextView textView, int leftResId, int topResId, int rightResId, int bottomResId, int checkedTintColor) {
        if (context == null || textView == null) {
            return;
        }
        //着色列表，包含着色状态颜色
        ColorStateList colorStateList = context.getResources().getColorStateList(checkedTintColor);
        int version = Build.VERSION.SDK_INT;
        // From API 21 each slot gets a state selector of tinted copies; below it, the tinted
        // wrapper is used directly.
        if (version >= 21) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    createTintSelector(getDrawableById(context, leftResId), colorStateList),
                    createTintSelector(getDrawableById(context, topResId), colorStateList),
                    createTintSelector(getDrawableById(context, rightResId), colorStateList),
                    createTintSelector(getDrawableById(context, bottomResId), colorStateList)
            );
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    tintDrawable(getDrawableById(context, leftResId), colorStateList),
                    tintDrawable(getDrawableById(context, topResId), colorStateList),
                    tintDrawable(getDrawableById(context, rightResId), colorStateList),
                    tintDrawable(getDrawableById(context, bottomResId), colorStateList)
            );
        }
    }

    /**
     * 根据资源Id解析颜色值
     */
    public static int resolveColor(Context context, int checkedTintColor) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // getResourceTypeName throws Resources.NotFoundException for an unknown ID. The default
        // branch returning 0 is reached only for valid resources whose type is neither attr nor
        // color.
        String resType = resources.getResourceTypeName(checkedTintColor);
        switch (resType) {
            case "attr": {
                TypedValue tv = new TypedValue();
                // The final true follows references, so an attribute that points to a color
                // resource puts the color value itself in tv.data.
                context.getTheme().resolveAttribute(checkedTintColor, tv, true);
                return tv.data;
            }
            case "color": {
                return resources.getColor(checkedTintColor);
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * 创建状态选择器
     */
    public static StateListDrawable createTintSelector(Drawable drawable, ColorStateList checkable) {
        if (drawable == null) {
            return null;
        }
        StateListDrawable statelistDrawable = new StateListDrawable();
        // The empty state set is added last because StateListDrawable uses the first match. Placed
        // earlier, it would hide the focused, pressed and selected entries.
        statelistDrawable.addState(new int[]{android.R.attr.state_focused}, DrawableUtils.tintDrawable(drawable, checkable));
        statelistDrawable.addState(new int[]{android.R.attr.state_pressed}, DrawableUtils.tintDrawable(drawable, checkable));
        statelistDrawable.addState(new int[]{android.R.attr.state_selected}, DrawableUtils.tintDrawable(drawable, checkable));
        statelistDrawable.addState(new int[]{}, DrawableUtils.tintDrawable(drawable, checkable));
        return statelistDrawable;
    }


}
