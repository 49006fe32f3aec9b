/*
 * Shows the fixed fragment_user_image_list layout, inflated without attaching it to the container.
 * The fragment keeps no state and loads no data, and onCreate only defers to the base class.
 */
package fox.blue.trollmalayalam.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import fox.blue.trollmalayalam.R;

public class UserImageListFragment extends Fragment {

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_image_list, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
