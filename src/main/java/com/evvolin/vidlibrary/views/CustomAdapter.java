/*
 * Binds a list of title and subtitle pairs to RecyclerView rows inflated from custom_list_row. The
 * adapter keeps the caller's list itself rather than a copy, so the rows follow that list's
 * contents and its size gives the row count. Each holder looks up its two text views once, when it
 * is created, and binding only sets their text.
 */
package com.evvolin.vidlibrary.views;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolin.vidlibrary.R;

import java.util.ArrayList;

/**
 * Adapter of the placeholder rows shown under the players of the custom screens. Each row shows a
 * title and a subtitle.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    private ArrayList<DataModel> mDataSet;

    public static class DataModel {
        private String mTitle;
        private String mSubtitle;

        public DataModel(String title, String subtitle) {
            mTitle = title;
            mSubtitle = subtitle;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getSubtitle() {
            return mSubtitle;
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvSubtitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.clrTvTitle);
            mTvSubtitle = (TextView) itemView.findViewById(R.id.clrTvSubtitle);
        }
    }

    public CustomAdapter(ArrayList<DataModel> data) {
        mDataSet = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so that the row's layout params are read against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mTvTitle.setText(mDataSet.get(position).getTitle());
        holder.mTvSubtitle.setText(mDataSet.get(position).getSubtitle());
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
