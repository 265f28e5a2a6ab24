/*
 * Fills a row of up to three video cards from one ItemGroup. The slot views are found through
 * ResourceUtilsKt.getResourceId with "vide_list_item" plus the slot index. bindThree walks slots 0
 * to 2 and builds a temporary VideoListThreeHolder on each filled slot to reach its image, texts
 * and mark. It hides any slot beyond the item count and records short rows in the optional
 * SparseArray, keyed by adapter position.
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

public final class VideoListThreeHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;
    public final TextView mark;

    /**
     * The constructor serves both the row and each slot, so every id it looks up, including the
     * corner label, must exist beneath the view it is given or the check throws.
     */
    public VideoListThreeHolder(View itemView) {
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

    public final void bindThree(Context context, int position, ItemGroup fmAllModel, SparseArray<ItemGroup> array, View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fmAllModel, "fmAllModel");
        Intrinsics.checkNotNullParameter(listener, "listener");

        // Example: with two items, slots 0 and 1 are filled, slot 2 is made invisible and the row
        // is recorded once.
        for (int i = 0; i < 3; i++) {
            if (i < fmAllModel.getItems().size()) {

                // This runs once per filled slot, each time setting the same 3dp top padding.
                // ll_root_view must be a LinearLayout for the cast.
                if (position == 0) {
                    //add top padding for the first position
                    ((LinearLayout) itemView.findViewById(R.id.ll_root_view)).setPadding(0, AndroidUtils.INSTANCE.dpToPx(context,3), 0, 0);
                }

                View view2 = itemView.findViewById(ResourceUtilsKt.getResourceId(context, "vide_list_item" + i));
                // A slot id that cannot be found is skipped here, whereas the hiding branch below
                // requires the slot to exist.
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                    VideoListThreeHolder videoHolder = new VideoListThreeHolder(view2);

                    BannerItem item = fmAllModel.getItems().get(i);
                    app.util.ImageUtilsKt.loadUrl(videoHolder.image, context, item.getImageUrl());
                    videoHolder.title.setText( item.getTitle());
                    videoHolder.mark.setText( item.getMark());
                    videoHolder.mark.setVisibility(View.VISIBLE);
                    videoHolder.subtitle.setText( item.getSubTitle());

                    View viewCover = view2.findViewById(R.id.video_list_cover_layout);
                    Intrinsics.checkNotNullExpressionValue(viewCover, "viewCover");
                    // -1 is MATCH_PARENT, and the height comes from DisplayUtil with 6 as its
                    // second argument. These params require the cover's parent to be a
                    // LinearLayout.
                    viewCover.setLayoutParams(new LinearLayout.LayoutParams(-1, DisplayUtil.getVideoCoverHeight(context,6)));
                    view2.setTag( item);
                    view2.setOnClickListener(listener);
                }
            } else {
                View itemTV = itemView.findViewById(ResourceUtilsKt.getResourceId(context, "vide_list_item" + i));
                Intrinsics.checkNotNullExpressionValue(itemTV, "itemView.findViewById<Vi… \"vide_list_item$index\"))");
                // INVISIBLE rather than GONE keeps the slot's space in the layout.
                itemTV.setVisibility(View.INVISIBLE);

                // For an empty group all three slots take this branch, so the same key is written
                // three times with the same value.
                if (array != null) {
                    //记录未填满的行
                    array.put(position, fmAllModel);
                }

            }
        }
    }

}
