/*
 * Shows the device list in a bottom sheet. It inflates the sheet layout and places a new
 * DeviceListFragment into the container through the child fragment manager.
 */
package screencast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DeviceSheetFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(
                2131493035,
                container,
                false
        );

        initHeader();
        // commit() runs later, after onCreateView has returned the root, so the container view
        // exists by then. initHeader and bindActions are empty hooks.
        loadListFragment(root);
        bindActions(root);

        return root;
    }

    public final void initHeader() {
    }

    public final void loadListFragment(View root) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new DeviceListFragment())
                .commit();
    }

    public final void bindActions(View root) {
    }
}
