/*
 * Makes every row of the list fade in together whenever a group is expanded or collapsed through
 * the two wrapper methods. Plain expandGroup and collapseGroup calls schedule no animation.
 */
package how.is.my.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose rows fade in each time a group is expanded or collapsed through it.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A delay of 0 starts every row's fade at once instead of staggering them row by row.
        setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(context, android.R.anim.fade_in), 0));
    }

    public void expandGroupWithAnimation(int groupPosition) {
        expandGroup(groupPosition);
        // Scheduled after the group change, so the fade plays on the next layout, which already
        // holds the new rows.
        scheduleLayoutAnimation();
    }

    public void collapseGroupWithAnimation(int groupPosition) {
        collapseGroup(groupPosition);
        scheduleLayoutAnimation();
    }
}
