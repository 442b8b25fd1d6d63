package com.mivonia.bengalikeyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Swatches of the theme colours c1, c2, ... for the settings grid: the item at position p draws
 * colour c(p+1), the one that settings stores when it is chosen.
 */
public class ThemeImageAdapter extends BaseAdapter {
    private final Context context;
    private int count;

    public ThemeImageAdapter(Context context) {
        this.context = context;
        // Counts c1, c2, ... up to the first missing colour, for which getIdentifier gives 0;
        // colours after a gap are never shown.
        while (colorId(count) != 0)
            count++;
    }

    private int colorId(int position) {
        return context.getResources().getIdentifier("c" + (position + 1), "color",
                context.getPackageName());
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // There are no item objects; callers go by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView != null ? convertView : new View(context);
        // This is 64 dp in pixels, so 192 at density 3.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new AbsListView.LayoutParams(size, size));
        swatch.setBackgroundColor(context.getResources().getColor(colorId(position)));
        return swatch;
    }
}
