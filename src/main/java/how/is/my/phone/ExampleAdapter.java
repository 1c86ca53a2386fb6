/*
 * Serves a two-level list of titled groups to an ExpandableListView, where each group holds child
 * rows with a title and a hint. The list passed to setData is the only data source. Every count,
 * item and view is read from it by position on demand, so groups and rows changed inside that list
 * show on the next query. A row view the list hands back is reused, and otherwise one is built
 * from the platform's one-line and two-line expandable layouts.
 */
package how.is.my.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each GroupItem's title and, under it, each ChildItem's title and hint.
 */
public class ExampleAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    /**
     * Null until setData is called, so setData must come before the adapter is queried. It holds
     * the caller's list itself, not a copy.
     */
    private List<GroupItem> items;

    public ExampleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sends no change notification.
     */
    public void setData(List<GroupItem> items) {
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).items.size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public ChildItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which shift when groups are added or removed, so hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).title);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        ChildItem item = getChild(groupPosition, childPosition);
        ((TextView) v.findViewById(android.R.id.text1)).setText(item.title);
        ((TextView) v.findViewById(android.R.id.text2)).setText(item.hint);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
