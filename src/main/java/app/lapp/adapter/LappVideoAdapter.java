/*
 * Feeds a RecyclerView with page components of type banner, list or title, plus a single
 * placeholder row when there is no data. appendData filters incoming ComponentInfo items into the
 * shared dataModels list. getItemViewType maps each entry to a view-type code, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills that holder from the entry.
 * The placeholder row shows the status held in viewType and errorMessage, which showLoading,
 * showError and appendData set before refreshing the whole list. Item clicks come back either
 * through a banner delegate or through onClick reading the clicked view's tag, and both paths end
 * in handleItemClick.
 */
package app.lapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;
import com.jalsaria.app.ui.lapp.view.LappViewActivity;
import com.jalsaria.app.ui.lapp.view.search.LappViewSearchActivity;
import com.jalsaria.app.widget.bgabanner.BGABanner;

import app.data.model.BannerItem;
import app.data.model.ComponentInfo;

import app.ui.holder.BannerViewHolder;
import app.ui.holder.BannerCarouselViewHolder;
import app.ui.holder.EmptyType;
import app.ui.holder.ImageTextCardHolder;
import app.ui.holder.ImageTextRowHolder;
import app.ui.holder.LoadingEmptyViewHolder;
import app.ui.holder.MoreItemViewHolder;
import app.ui.holder.TextItemHolder;
import app.ui.holder.VideoListThreeHolder;
import app.ui.holder.VideoListTwoHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class LappVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    /**
     * The caller's list is kept by reference and appended to in place by appendData, so changes
     * made to it outside the adapter also appear on the next refresh.
     */
    public final ArrayList<ComponentInfo> dataModels;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Status shown by the placeholder row; it only matters while dataModels is empty, because only
     * then is that row created.
     */
    public EmptyType viewType;
    /**
     * Text passed to the placeholder alongside the status; it starts empty and only showError
     * replaces it.
     */
    public String errorMessage;


    public LappVideoAdapter(final Context context, final ArrayList<ComponentInfo> mDataModel) {
        dataModels = mDataModel;
        viewType = EmptyType.EMPTY_TYPE_NORMAL;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mDataModel, "mDataModel");
        this.context = context;
        inflater = LayoutInflater.from(context);
        errorMessage = "";
    }

    /**
     * Acts only on BannerItem values, and only when the context is one of the two activities: the
     * view activity opens the item, and the search activity treats it as a selected result. Any
     * other item or context is ignored without notice.
     */
    public final void handleItemClick(final Context context, final Object item) {
        if (item instanceof BannerItem) {
            if ((context instanceof LappViewActivity)) {
                ((LappViewActivity) context).openItem((BannerItem) item);
            } else if (context instanceof LappViewSearchActivity) {
                ((LappViewSearchActivity) context).onSearchItemSelected((BannerItem) item);
            }
        }
    }

    public final void setViewType(final EmptyType vt) {
        this.viewType = vt;
    }

    /**
     * Because the placeholder exists only for an empty list, the error text is visible only when
     * no components have been loaded; otherwise the refresh just redraws the current rows.
     */
    public final void showError(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        errorMessage = error;

        setViewType(EmptyType.EMPTY_TYPE_FAIL);

        notifyDataSetChanged();

    }

    public final void appendData(final ArrayList<ComponentInfo> htmlArrayModel) {
        Intrinsics.checkNotNullParameter(htmlArrayModel, "htmlArrayModel");
        // Both lists empty means the load returned nothing, so the placeholder switches to its
        // empty-result status. If only the incoming list is empty while rows already exist, the
        // loop below adds nothing and the existing rows stay.
        if (this.dataModels.isEmpty() && htmlArrayModel.isEmpty()) {
            setViewType(EmptyType.EMPTY_TYPE_NULL);
            Log.v("htmlArrayModel", "loadSuccess");
            notifyDataSetChanged();
            return;
        }

        for (Iterator dataModel = htmlArrayModel.iterator(); dataModel.hasNext(); ) {
            ComponentInfo item = (ComponentInfo) dataModel.next();
            Log.v("dwaxawt", "" + item.getType());
            String type = item.getType();
            // Switching on the hash and then confirming with equals keeps only entries whose type
            // is exactly banner, list or title. Any other type is dropped, so a batch made only of
            // unknown types leaves an empty list that still shows the previous status.
            switch (type.hashCode()) {
                case -1396342996:
                    if (type.equals("banner")) {
                        this.dataModels.add(item);
                    }
                    break;
                case 3322014:
                    if (type.equals("list")) {
                        this.dataModels.add(item);
                    }
                    break;
                case 110371416:
                    if (type.equals("title")) {
                        this.dataModels.add(item);
                    }
            }
        }

        // A full refresh rather than an insert notification, so the placeholder row and the new
        // rows are rebuilt together.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, the placeholder row, so the status view has a
        // position to bind.
        return this.dataModels.isEmpty() ? 1 : this.dataModels.size();
    }

    /**
     * Maps a view-type code from getItemViewType to a column span: list styles 1, 2, 3 and 6 take
     * 1, style 4 takes 3, style 5 takes 2, and every other code, including 9, 88 and 89, gives 0.
     */
    public final int getSpanSize(final int vt) {
        switch (vt) {
            case 1:
            case 2:
            case 3:
            case 6:
                return 1;
            case 4:
                return 3;
            case 5:
                return 2;
            default:
                return 0;
        }
    }


    // View types: 88 empty/loading placeholder, 89 banner, 9 title, 1-6 list styles
    @Override
    public int getItemViewType(final int position) {
        // Position 0 of an empty list is the placeholder.
        if (this.dataModels.isEmpty()) {
            return 88;
        }

        String type = ((ComponentInfo) this.dataModels.get(position)).getType();
        switch (type.hashCode()) {
            case -1396342996:
                if (type.equals("banner")) {
                    // Walks the banner body only to log each item title; the returned type does
                    // not depend on it.
                    Iterator ipos = ((ComponentInfo) this.dataModels.get(position)).getBody().getItems().iterator();

                    while (ipos.hasNext()) {
                        Log.v("mDataModelbanner", "" + ((BannerItem) ipos.next()).getTitle());
                    }
                    return 89;
                }
                break;
            case 3322014:
                if (type.equals("list")) {
                    // A list entry's index picks its layout style directly, with 1 to 6 each
                    // giving the same code; an index outside that range falls through.
                    switch (((ComponentInfo) this.dataModels.get(position)).getIndex()) {
                        case 1:
                            return 1;
                        case 2:
                            return 2;
                        case 3:
                            return 3;
                        case 4:
                            return 4;
                        case 5:
                            return 5;
                        case 6:
                            return 6;
                    }
                }
                break;
            case 110371416:
                if (type.equals("title")) {
                    return 9;
                }
                break;
        }

        // Unmatched types and list indices end here with the base adapter's default of 0, which
        // onCreateViewHolder does not handle and throws for.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view;
        // Each code from getItemViewType gets its own layout and holder class. The holder class
        // chosen here is what onBindViewHolder later tests with instanceof to decide how to bind.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.layout_lapp_video_text, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "mInflater.inflate(R.layo…ideo_text, parent, false)");
                holder = new TextItemHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.layout_lapp_video_text_image_vertical, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "mInflater.inflate(R.layo…_vertical, parent, false)");
                holder = new ImageTextCardHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.layout_lapp_video_text_image_horizontal, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "mInflater.inflate(R.layo…orizontal, parent, false)");
                holder = new ImageTextRowHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.layout_lapp_video_movie, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "mInflater.inflate(R.layo…deo_movie, parent, false)");
                holder = new VideoListThreeHolder(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.layout_lapp_video_tv, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "mInflater.inflate(R.layo…_video_tv, parent, false)");
                holder = new VideoListTwoHolder(view);
                break;
            case 6:
                view = inflater.inflate(R.layout.layout_lapp_video_cover, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "mInflater.inflate(R.layo…deo_cover, parent, false)");
                holder = new BannerViewHolder(view);
                break;
            case 88:
                view = inflater.inflate(R.layout.layout_lapp_video_loading_empty, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "mInflater.inflate(R.layo…ing_empty, parent, false)");
                holder = new LoadingEmptyViewHolder(view);
                break;
            case 89:
                view = inflater.inflate(R.layout.layout_lapp_banner, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "mInflater.inflate(R.layo…pp_banner, parent, false)");
                holder = new BannerCarouselViewHolder(view);
                break;
            default:
                // Code 9, used for title rows, is handled in the default branch; any other code
                // throws with the code in the message.
                if (viewType == 9) {
                    view = inflater.inflate(R.layout.layout_lapp_video_title, parent, false);
                    Intrinsics.checkNotNullExpressionValue(view, "mInflater.inflate(R.layo…deo_title, parent, false)");
                    holder = new MoreItemViewHolder(view);
                } else {
                    String message = "No Holder added for ViewType " + viewType;
                    throw(new NullPointerException(message.toString()));
                }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position) {
        Intrinsics.checkNotNullParameter(h, "holder");
        // Dispatch is by holder class, so each branch must stay in step with the pairing made in
        // onCreateViewHolder.
        if ((h instanceof BannerCarouselViewHolder)) {

            BannerCarouselViewHolder holder = (BannerCarouselViewHolder) h;
            // The banner's click delegate ignores null models and routes the rest through
            // handleItemClick with the adapter's own context.
            holder.bindBanner(this.context, this.dataModels.get(position).getBody(), new BGABanner.Delegate<View, BannerItem>() {
                @Override
                public final void onBannerItemClick(BGABanner banner, View view, BannerItem model, int itemPosition) {
                    if (model != null) {
                        handleItemClick(LappVideoAdapter.this.context, model);
                    }
                }
            });

        } else if ((h instanceof MoreItemViewHolder)) {

            MoreItemViewHolder holder = (MoreItemViewHolder) h;
            // The title holder gets the whole list and its position rather than just its own
            // entry, and the adapter as its click listener.
            holder.bindItem(this.context, this.dataModels.get(position).getBadge(), position, this.dataModels, (View.OnClickListener) this);

        } else if ((h instanceof VideoListThreeHolder)) {
            VideoListThreeHolder holder = (VideoListThreeHolder) h;
            // The list holders bind from the entry's extras and register the adapter as click
            // listener, so taps reach onClick.
            holder.bindThree(this.context, position, this.dataModels.get(position).getExtras(), null, (View.OnClickListener) this);
        } else if ((h instanceof VideoListTwoHolder)) {
            VideoListTwoHolder holder = (VideoListTwoHolder) h;
            holder.bindTwo(this.context, position, this.dataModels.get(position).getExtras(), null, (View.OnClickListener) this);
        } else if ((h instanceof BannerViewHolder)) {
            BannerViewHolder holder = (BannerViewHolder) h;
            holder.bind(this.context, this.dataModels.get(position).getExtras(), (View.OnClickListener) this);
        } else if ((h instanceof TextItemHolder)) {
            TextItemHolder holder = (TextItemHolder) h;
            holder.bind(this.context, position, this.dataModels.get(position).getExtras(), (View.OnClickListener) this);
        } else if ((h instanceof ImageTextRowHolder)) {
            ImageTextRowHolder holder = (ImageTextRowHolder) h;
            holder.bind(this.context, position, this.dataModels.get(position).getExtras(), (View.OnClickListener) this);
        } else if ((h instanceof ImageTextCardHolder)) {
            ImageTextCardHolder holder = (ImageTextCardHolder) h;
            holder.bind(this.context, position, this.dataModels.get(position).getExtras(), (View.OnClickListener) this);
        } else if ((h instanceof LoadingEmptyViewHolder)) {
            LoadingEmptyViewHolder holder = (LoadingEmptyViewHolder) h;
            // The placeholder reads the current status and message at bind time, which is why the
            // setters above refresh the whole list after changing them.
            holder.showStatus(this.viewType, this.errorMessage);
        }
    }


    /**
     * The loading status is set only for an empty list, so loading more data keeps the existing
     * rows visible; the refresh happens either way.
     */
    public final void showLoading() {
        if (this.dataModels.isEmpty()) {
            setViewType(EmptyType.EMPTY_TYPE_LOAD);
        }

        notifyDataSetChanged();

    }


    @Override
    public void onClick(final View view) {
        if (view != null) {
            // Only taps on these item root views are handled. The view's tag is expected to carry
            // the clicked model, which handleItemClick then routes using the view's own context.
            switch (view.getId()) {
                case R.id.cover_layout:
                case R.id.ll_root_view:
                case R.id.vide_list_item0:
                case R.id.vide_list_item1:
                case R.id.vide_list_item2:
                case R.id.video_list_tv_item0:
                case R.id.video_list_tv_item1:
                    Context context = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    Object tag = view.getTag();
                    // Throws if a handled view has no tag set.
                    Intrinsics.checkNotNullExpressionValue(tag, "view.tag");
                    this.handleItemClick(context, tag);
            }

        }
    }

    public static final class Companion {

    }
}
