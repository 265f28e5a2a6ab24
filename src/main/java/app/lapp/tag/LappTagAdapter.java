/*
 * Supplies tag views for a FlowLayout from a list of EditableLink values, rendering each one as a
 * TextView that shows the link's name. Selecting or deselecting a tag restyles that TextView by
 * swapping its background drawable and text color between the selected and normal looks. The event
 * is then passed on to the base TagAdapter.
 */
package app.lapp.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.app.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import app.data.model.EditableLink;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class LappTagAdapter extends TagAdapter<EditableLink> {
    public final Context context;

    public LappTagAdapter(final Context context, final ArrayList<EditableLink> curChoose) {
        super(curChoose);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(curChoose, "curChoose");
        this.context = context;
    }

    @Override
    public View getView(final FlowLayout parent, final int position, final EditableLink model) {
        Intrinsics.checkNotNullParameter(model, "model");
        // A new view is inflated on every call; parent is given only for layout parameters, and
        // the view is not attached to it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_lapp_content_tag, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(cont…ntent_tag, parent, false)");
        View itemView = view.findViewById(R.id.name);
        Intrinsics.checkNotNullExpressionValue(itemView, "view.findViewById<TextView>(R.id.name)");
        ((TextView) itemView).setText((CharSequence) model.getName());
        return view;
    }

    @Override
    public void onSelected(final int position, final View view) {
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.name);
            if (textView != null) {
                textView.setBackgroundResource(R.drawable.lapp_item_tag_select);
            }
        }

        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.name);
            if (textView != null) {
                textView.setTextColor(this.context.getResources().getColor(R.color.remote_blue));
            }
        }

        super.onSelected(position, view);
    }

    @Override
    public void unSelected(final int position, final View view) {
        // Restores the normal background and color, mirroring onSelected, so toggling a tag back
        // and forth leaves no selected styling behind.
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.name);
            if (textView != null) {
                textView.setBackgroundResource(R.drawable.lapp_item_tag);
            }
        }

        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.name);
            if (textView != null) {
                textView.setTextColor(this.context.getResources().getColor(R.color.play_bg));
            }
        }

        super.unSelected(position, view);
    }
}
