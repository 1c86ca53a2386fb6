/*
 * Shows the other_app_layout screen; it holds no state and handles no input.
 */
package how.is.my.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OtherAppFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means layout_ attributes on the layout's root view are ignored.
        View v = inflater.inflate(R.layout.other_app_layout, null);

        return v;
    }
}
