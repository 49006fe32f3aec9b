package fox.blue.trollmalayalam.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import fox.blue.trollmalayalam.R;

import androidx.appcompat.app.AppCompatActivity;

public class NotificationsFragment extends Fragment {

 @Override
 public View onCreateView(LayoutInflater inflater,
                          ViewGroup container, Bundle savedInstanceState) {
  View view = inflater.inflate(R.layout.fragment_notifications, container, false);
  Toolbar toolbar = view.findViewById(R.id.toolbar);
  ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
  // The back arrow calls finish() on what getActivity() returns instead of doing nothing; the icon
  // is set after the toolbar is passed to setSupportActionBar(toolbar).
  toolbar.setNavigationOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    getActivity().finish();
   }
  });
  toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
  return view;
 }
}
