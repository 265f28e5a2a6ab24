/*
 * Fills a row of up to two TV-style cards from one ItemGroup. The slot views are found through
 * ResourceUtilsKt.getResourceId with "video_list_tv_item" plus the index. bindTwo sizes each
 * filled slot's cover, wraps the slot in a new VideoListTwoHolder to reach its image and texts,
 * and binds the matching item. Slots past the item count are hidden, and the row is then recorded
 * in the optional SparseArray under its position.
 */
package app.ui.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;

import app.data.model.BannerItem;
import app.data.model.ItemGroup;
import app.ui.util.DisplayUtil;
import app.util.ResourceUtilsKt;
import app.util2.AndroidUtils;
import kotlin.jvm.internal.Intrinsics;

public final class VideoListTwoHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final TextView mark;

    /**
     * This constructor is used on both the row view and each slot view. Every id it looks up,
     * including the corner label, must be present beneath the given view or the check throws.
     */
    public VideoListTwoHolder(View itemView) {
        super(itemView);
        this.image = itemView.findViewById(R.id.video_list_selected_image);
        Intrinsics.checkNotNullExpressionValue(this.image, "itemView.findViewById(R.…ideo_list_selected_image)");
        this.title = itemView.findViewById(R.id.video_list_selected_text);
        Intrinsics.checkNotNullExpressionValue(this.title, "itemView.findViewById(R.…video_list_selected_text)");
        this.subtitle = itemView.findViewById(R.id.video_list_selected_subtext);
        Intrinsics.checkNotNullExpressionValue(this.subtitle, "itemView.findViewById(R.…eo_list_selected_subtext)");
        this.mark = itemView.findViewById(R.id.video_list_selected_mark);
        Intrinsics.checkNotNullExpressionValue(this.mark, "itemView.findViewById(R.…video_list_selected_mark)");
        TextView tvCorner = itemView.findViewById(R.id.video_list_corner);
        Intrinsics.checkNotNullExpressionValue(tvCorner, "itemView.findViewById(R.id.video_list_corner)");
    }

    public final void bindTwo(Context context, int position, ItemGroup fmAllModel, SparseArray<ItemGroup> array, View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fmAllModel, "fmAllModel");
        Intrinsics.checkNotNullParameter(listener, "listener");

        // Example: one item fills slot 0; slot 1 is hidden and the row is put into the array under
        // its position.
        for (int i = 0; i < 2; i++) {
            if (i < fmAllModel.getItems().size()) {

                // Only the row at position 0 gets the 3dp top padding, and only when at least one
                // slot is filled. ll_root_view must be a LinearLayout for the cast.
                if (position == 0) {
                    //add top padding for the first position
                    ((LinearLayout) itemView.findViewById(R.id.ll_root_view)).setPadding(0, AndroidUtils.INSTANCE.dpToPx(context,3), 0, 0);
                }

                View view2 = itemView.findViewById(ResourceUtilsKt.getResourceId(context, "video_list_tv_item" + i));
                if (view2 != null) {

                    view2.setVisibility(View.VISIBLE);
                    View viewCover = view2.findViewById(R.id.video_list_cover_layout);
                    Intrinsics.checkNotNullExpressionValue(viewCover, "viewCover");
                    // -1 means MATCH_PARENT, and the height comes from
                    // DisplayUtil.getTvCoverHeight with 2. The cover's parent must be a
                    // LinearLayout for these params.
                    viewCover.setLayoutParams(new LinearLayout.LayoutParams(-1,  DisplayUtil.getTvCoverHeight(context,2)));
                    VideoListTwoHolder videoHolder = new VideoListTwoHolder(view2);

                    BannerItem item = fmAllModel.getItems().get(i);

                    app.util.ImageUtilsKt.loadUrl(videoHolder.image, context, item.getImageUrl());
                    videoHolder.title.setText( item.getTitle());
                    videoHolder.subtitle.setText( item.getSubTitle());
                    // The mark's visibility is not changed here, so it stays as the layout or an
                    // earlier bind left it.
                    videoHolder.mark.setText( item.getMark());
                    view2.setTag( item);
                    view2.setOnClickListener(listener);

                }
            } else {
                View itemTV = itemView.findViewById(ResourceUtilsKt.getResourceId(context, "video_list_tv_item" + i));
                Intrinsics.checkNotNullExpressionValue(itemTV, "itemView.findViewById<Vi…deo_list_tv_item$index\"))");
                // A missing slot id throws here, while the filling branch above skips a missing
                // slot.
                itemTV.setVisibility(View.INVISIBLE);

                if (array != null) {
                    //记录未填满的行
                    array.put(position, fmAllModel);
                }

            }
        }
    }
}
