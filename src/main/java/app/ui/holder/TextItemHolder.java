/*
 * Binds the first item of an ItemGroup to a text-only row that holds a title and a subtitle. The
 * constructor resolves both TextViews and the root layout and throws if any id is missing. bind
 * fills the texts and makes the root clickable through the caller's listener.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;

import app.data.model.BannerItem;
import app.data.model.ItemGroup;
import kotlin.jvm.internal.Intrinsics;

/** 文字项目 */
public final class TextItemHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView subtitle;
    public final LinearLayout rootLayout;

    public TextItemHolder(View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.tv_name);
        Intrinsics.checkNotNullExpressionValue(this.title, "itemView.findViewById(R.id.tv_name)");
        this.subtitle = itemView.findViewById(R.id.tv_sub_text);
        Intrinsics.checkNotNullExpressionValue(this.subtitle, "itemView.findViewById(R.id.tv_sub_text)");
        this.rootLayout = itemView.findViewById(R.id.ll_root_view);
        Intrinsics.checkNotNullExpressionValue(this.rootLayout, "itemView.findViewById(R.id.ll_root_view)");
    }

    public final void bind(Context context, int position, ItemGroup model, View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Groups at position 0 or with no items leave the row untouched; otherwise only the first
        // item is used.
        if (model.getPosition() > 0 && !model.getItems().isEmpty()) {

            BannerItem item = model.getItems().get(0);
            title.setText( item.getTitle());
            subtitle.setText( item.getSubTitle());
            // The item is kept on the root's tag so that it can be read back from the clicked
            // view.
            rootLayout.setTag( item);
            rootLayout.setOnClickListener(listener);

        }
    }

}
