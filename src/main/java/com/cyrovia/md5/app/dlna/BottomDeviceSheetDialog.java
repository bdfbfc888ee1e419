/*
 * A bottom sheet that inflates its layout and fills a container with a DeviceFragment through the
 * child fragment manager; setupDialog and setupListeners have empty bodies.
 */
package com.cyrovia.md5.app.dlna;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomDeviceSheetDialog extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout uses the app's fully qualified R, because the imported R is the material
        // library's.
        View view = inflater.inflate(com.cyrovia.md5.R.layout.dialog_bottom_device_sheet, container, false);
        setupDialog();
        showDeviceList(view);
        setupListeners(view);
        return view;
    }

    public final void setupDialog() {
    }

    public final void showDeviceList(View view) {
        // R.id.container resolves against the imported material R, and the view argument is not
        // used.
        getChildFragmentManager().beginTransaction().replace(R.id.container, new DeviceFragment()).commit();
    }

    public final void setupListeners(View view) {
    }

}
