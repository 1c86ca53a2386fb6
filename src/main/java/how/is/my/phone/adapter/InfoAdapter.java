/*
 * Lists a mixed ArrayList in which each InfoItem becomes a two-line label-and-value row and any
 * other object becomes a one-line header showing its String.valueOf text. Declaring two view types
 * lets the ListView hand rows back only as rows and headers only as headers, and the casts in
 * getView rely on that.
 */
package how.is.my.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import how.is.my.phone.frgment.InfoItem;

import java.util.ArrayList;

/**
 * Shows a String of the list as a section header and an InfoItem as a row with its label and
 * value.
 */
public class InfoAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    private final LayoutInflater inflater;
    /**
     * The caller's list, held without copying. Positions and ids come straight from it.
     */
    private final ArrayList<Object> items;

    public InfoAdapter(Context context, ArrayList<Object> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof InfoItem ? TYPE_ROW : TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof InfoItem) {
            View v = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) v.findViewById(android.R.id.text1)).setText(((InfoItem) item).getName());
            ((TextView) v.findViewById(android.R.id.text2)).setText(((InfoItem) item).getAddress());
            return v;
        }
        // A recycled view here is always a header, because getItemViewType keeps the two kinds
        // apart, and simple_list_item_1 has a TextView at its root. A null entry shows the text
        // null.
        TextView header = (TextView) (convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        header.setText(String.valueOf(item));
        return header;
    }
}
