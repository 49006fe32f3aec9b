/*
 * Inflates the dashboard layout and makes its toolbar the host activity's action bar, with a back
 * arrow that closes that activity.
 */
package fox.blue.trollmalayalam.ui.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import fox.blue.trollmalayalam.R;

import androidx.appcompat.app.AppCompatActivity;

public class DashboardFragment extends Fragment {
    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The host must be an AppCompatActivity for the cast above; tapping the arrow finishes the
        // whole activity, not just this fragment.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        return root;
    }
}
