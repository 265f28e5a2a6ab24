/*
 * Shows the stored media play history as a list, switches between loading, empty and list views,
 * opens an entry's media page on tap, and deletes all history after a confirmation dialog.
 * onCreateView builds the adapter over the fragment's own items list and shows the loading state.
 * onResume then calls loadHistory, whose HistoryLoadTask queries the DAO on the thread pool and
 * refills items on the main thread before calling showState. On confirmation, DeleteHistoryTask
 * removes every row and then chains a fresh HistoryLoadTask so the view reflects the empty table.
 * The adapter and the fragment hold the same list instance, so every update has to mutate that
 * list in place rather than replace it.
 */
package app.history.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalsaria.app.R;

import app.database.DatabaseProvider;
import app.lapp.model.MediaEntry;
import app.list.listener.ViewLappListener;
import app.dialog.util.LappPageHelper;
import app.ui.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ViewLappListener so the adapter can route row taps and long presses back to this
 * fragment.
 */
public final class HistoryFragment extends Fragment implements ViewLappListener {

    public RecyclerView mRecyclerView;
    public HistoryAdapter mAdapter;
    public HashMap ViewCache;

    public View loadingView;
    public View emptyView;
    /**
     * The adapter is given this exact list instance, so the load task clears and refills it in
     * place and then notifies the adapter.
     */
    public ArrayList<MediaEntry> items = new ArrayList<>();

    public ImageView ivHisDel;
    public static final HistoryFragment.Companion companion = new HistoryFragment.Companion();
    /**
     * Set to true in onCreateView, so confirmDelete does nothing until the view has been created.
     */
    public boolean deleteEnabled;
    public static final class HistoryLoadTask extends AsyncTask<Void, Void, List<MediaEntry>> {

        /**
         * Held weakly so a pending task does not keep a destroyed fragment alive; if the fragment
         * has been collected, the result is dropped.
         */
        public final WeakReference<HistoryFragment> fragmentRef;
        @Override
        public List<MediaEntry> doInBackground(Void... params) {
            // Runs on a worker thread, which keeps the DAO query off the main thread.
            return DatabaseProvider.getLappDao().getAll();
        }

        @Override
        public void onPostExecute(List<MediaEntry> result) {
            super.onPostExecute(result);
            HistoryFragment fragment = this.fragmentRef.get();
            if(fragment != null ){
                fragment.items.clear();
                fragment.items.addAll((ArrayList<MediaEntry>) result);
                // A non-empty result selects state 0 (list plus delete icon); for example, three
                // rows show the list, while zero rows select state 2.
                fragment.showState(!fragment.items.isEmpty() ? 0:2);
            }
        }

        public HistoryLoadTask(WeakReference<HistoryFragment> outRef) {
            super();
            this.fragmentRef = outRef;
        }
    }


    @SuppressLint("SimpleDateFormat")
    public final String formatTime(long time) {
        // The time is in epoch milliseconds and is rendered in the device's default time zone, for
        // example as "2000-01-31 14:05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dt = dateFormat.format(new Date(time));
        return dt;
    }


    public void clearViewCache() {
        HashMap cache = this.ViewCache;
        if(cache != null) {
            cache.clear();
        }

    }

    public final void loadHistory() {
        // The load only runs while the fragment is attached and its view is shown, so a hidden
        // fragment keeps its previous list.
        if(this.isAdded() && this.isVisible()) {
            (new HistoryFragment.HistoryLoadTask(new WeakReference<>(this))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

    }

    // 0: list shown, 1: loading, 2: empty
    public final void showState(int state) {
        // Case 1 leaves ivHisDel untouched, because onCreateView calls showState(1) before
        // ivHisDel has been looked up.
        switch(state) {
            case 0:
                this.mRecyclerView.setVisibility(View.VISIBLE);
                // The list was changed in place, so the adapter must be told to rebind all rows.
                this.mAdapter.notifyDataSetChanged();
                this.emptyView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.GONE);
                this.ivHisDel.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.mRecyclerView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.mRecyclerView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
                this.loadingView.setVisibility(View.GONE);
                this.ivHisDel.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick( View view,  int position, MediaEntry it) {
        LappPageHelper instance = LappPageHelper.instance;
        FragmentActivity requireActivity = requireActivity();
        String lappId = it.getLappId();
        String mediaUrl = it.getMediaUrl();
        String mediaKey = it.getMediaKey();
        String mediaName = it.getMediaName();
        String mediaPic = it.getMediaPic();
        // Passes the entry's identifiers, URL, key, name and picture, plus a true flag, to the
        // helper that opens the media page.
        instance.openMediaPage(requireActivity, lappId ,mediaUrl, mediaKey, mediaName,mediaPic,true);
    }

    public static final class DeleteHistoryTask extends AsyncTask<ArrayList<MediaEntry>, Void, Integer> {
        public final WeakReference<HistoryFragment> fragmentRef;

        @Override
        public Integer doInBackground( ArrayList<MediaEntry>... list) {
            // The list argument is not read; the DAO removes every row and returns how many it
            // deleted.
            int num = DatabaseProvider.getLappDao().deleteAll();
            return num;
        }

        @Override
        public void onPostExecute(Integer integer) {
            Log.i("delete num ",""+integer);
           // Reloads through the same weak reference, so the list refreshes to empty; unlike
           // loadHistory, this does not check isAdded or isVisible first.
           new HistoryLoadTask(fragmentRef).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        public DeleteHistoryTask(WeakReference<HistoryFragment> fragmentRef) {
            super();
            this.fragmentRef = fragmentRef;
        }
    }

    /**
     * An empty varargs array is passed, since the delete task takes no list from its caller.
     */
    public final void deleteHistory() {
        (new HistoryFragment.DeleteHistoryTask(new WeakReference<>(this))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[0]);
    }


    @Override
    public boolean onItemLongClick( View view,  int position,  MediaEntry it) {
        // Returning true consumes the long press, so the view does not also treat it as a click;
        // no other action is taken.
        return true;
    }

    public final void confirmDelete() {

        if(deleteEnabled){
            // items holds the result of the last completed load, so a Toast replaces the dialog
            // when nothing was found.
            if (items.isEmpty()) {
                // 弹出没有数据的提示框
                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
            } else {

                // The four strings are the dialog's title, message, confirm label and cancel
                // label.
                ConfirmDialog dialog = ConfirmDialog.show(this.getString(R.string.lapp_history_del_content),
                        this.getString(R.string.delete_history_dialog_msg), this.getString(R.string.delete_history_dialog_yes), this.getString(R.string.delete_history_dialog_no));
                dialog.setListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // Confirming starts the background delete; cancelling does nothing.
                        HistoryFragment.this.deleteHistory();

                    }

                    @Override
                    public void onCancel() {
                    }
                });
                FragmentActivity activity = this.getActivity();
                dialog.show(activity.getSupportFragmentManager(), "delete_history");
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any cached views together with the view hierarchy they belong to.
        this.clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that entries played elsewhere appear when the user returns.
        this.loadHistory();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the view to the container itself.
        View view = inflater.inflate( R.layout.fragment_lapp_history_content, container, false);

        deleteEnabled = true;
        View found = view.findViewById(R.id.history_list);
        this.mRecyclerView = (RecyclerView)found;
        FragmentActivity activity = this.getActivity();

        // Hands the adapter the shared items list and this fragment as the click callback target.
        HistoryFragment.HistoryAdapter adapter = new HistoryFragment.HistoryAdapter(activity, this.items, this);
        this.mAdapter = adapter;
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.mRecyclerView.setAdapter(this.mAdapter);
        found = view.findViewById(R.id.layout_empty);
        this.emptyView = found;
        found = view.findViewById(R.id.layout_loading);
        this.loadingView = found;
        // Starts in the loading state until the first HistoryLoadTask completes.
        this.showState(1);
        found = view.findViewById(R.id.ivHisDel);
        this.ivHisDel = (ImageView)found;

        return view;
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    public static final class Companion {


        /**
         * Creates a fragment with no arguments; all state is built in onCreateView and onResume.
         */
        public final HistoryFragment newInstance() {
            return new HistoryFragment();
        }
        public Companion() {super();}
    }

    public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        public final Context context;
        public final ArrayList<MediaEntry> items;
        public final ViewLappListener callbacks;

        @Override
        public int getItemCount() {
            // The size comes from the shared list, so it changes as soon as the load task refills
            // that list.
            return this.items.size();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_lapp_collect, parent, false);
            HistoryFragment.HistoryAdapter.HistoryViewHolder viewHolder = new HistoryFragment.HistoryAdapter.HistoryViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder( final HistoryViewHolder holder, final int position) {
            // The listeners capture this position and item, and they are reset on every bind, so a
            // reused holder always reports its current row.
            final MediaEntry item = this.items.get(position);
            holder.getNameView().setText(item.getMediaName());
            holder.getSubTextView().setText(item.getLappName());
            // lastPlayed is passed as epoch milliseconds to formatTime on the enclosing fragment.
            holder.getTimeView().setText(HistoryFragment.this.formatTime(item.getLastPlayed()));
            String mediaPic = item.getMediaPic();
            // Glide loads the picture URL asynchronously into the row's image view, bound to the
            // adapter's context.
            Glide.with(this.context).load(mediaPic).into(holder.getImageView());

            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Both listeners delegate to callbacks, which is the fragment passed in by
                    // onCreateView.
                    HistoryFragment.HistoryAdapter.this.callbacks.onItemClick(holder.getRootView(), position, item);
                }
            });
            holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View it) {
                    return HistoryFragment.HistoryAdapter.this.callbacks.onItemLongClick(holder.getRootView(), position, item);
                }
            });
        }

        public final class HistoryViewHolder extends RecyclerView.ViewHolder {
            public TextView timeView;
            public TextView subTextView;
            public TextView nameView;
            public ImageView imageView;
            public final View rootView;


            public HistoryViewHolder( View view) {
                super(view);
                // The root layout is the row's click target for both tap and long press.
                View found = view.findViewById(R.id.ll_root_view);
                this.rootView = found;
                found = view.findViewById(R.id.checkbox);
                ImageView checkbox = (ImageView)found;
                found = view.findViewById(R.id.iv_image);
                this.imageView = (ImageView)found;
                found = view.findViewById(R.id.tv_name);
                this.nameView = (TextView)found;
                found = view.findViewById(R.id.tv_sub_text);
                this.subTextView = (TextView)found;
                found = view.findViewById(R.id.tv_time);
                this.timeView = (TextView)found;
            }

            public final View getRootView() {
                return this.rootView;
            }

            public final ImageView getImageView() {
                return this.imageView;
            }

            public final TextView getNameView() {
                return this.nameView;
            }

            public final TextView getSubTextView() {
                return this.subTextView;
            }

            public final TextView getTimeView() {
                return this.timeView;
            }
        }

        /**
         * Keeps a reference to the caller's list rather than a copy, which is why changes made by
         * the fragment show up here.
         */
        public HistoryAdapter( Context context, ArrayList<MediaEntry> data,  ViewLappListener callbacks) {
            super();
            this.context = context;
            this.items = data;
            this.callbacks = callbacks;
        }

    }

}
