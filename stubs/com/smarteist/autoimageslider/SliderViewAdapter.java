// Stand-in for autoimageslider's SliderViewAdapter (com.smarteist:autoimageslider, not served here): the pages a
// SliderView shows, and their ViewHolder.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the library's adapter, a PagerAdapter, this one has no notifyDataSetChanged.
 */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {
    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
