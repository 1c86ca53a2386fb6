/*
 * Pairs a title with a mutable, initially empty list of ChildItem entries.
 */
package how.is.my.phone;

import java.util.ArrayList;
import java.util.List;

public class GroupItem {
    String title;
    List<ChildItem> items = new ArrayList<>();

    public GroupItem(String title) {
        this.title = title;
    }

}
