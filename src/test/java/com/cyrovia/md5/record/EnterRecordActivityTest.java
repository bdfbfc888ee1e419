package com.cyrovia.md5.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older recording hub: nine modes, each row opens its screen. The rows' texts and the
 * separator that splits them into title and hint are hidden strings, so a row cannot be bound
 * (the split gives one part): the screen is created without layout and its rows' click handler is used.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterRecordActivityTest {

    @Test
    public void rowsOpenTheirRecordingScreens() {
        EnterRecordActivity activity = Robolectric.buildActivity(EnterRecordActivity.class).create().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertEquals(9, adapter.getItemCount());
        Class<?>[] expected = {RecordVideoIntroActivity.class, RecordVideoIntroActivity.class, RecordScreenActivity.class};
        int[] rows = {3, 4, 8};
        for (int i = 0; i < rows.length; i++) {
            adapter.getOnItemClickListener().onItemClick(adapter, list, rows[i]);
            assertEquals(expected[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
