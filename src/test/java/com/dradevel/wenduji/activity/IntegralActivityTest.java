package com.dradevel.wenduji.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevel.wenduji.R;
import com.dradevel.wenduji.ServerTest;
import com.dradevel.wenduji.kit.ScoreRepository;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest extends ServerTest {

    @Test
    public void showsTheScoreAndTheTasksWithDoneOnesLast() throws Exception {
        loggedIn("ann");
        // Completes task 15 for the logged-in user and waits for the server's answer; the score
        // then shown must be 10.
        reply(h -> ScoreRepository.update(15, h, 1));
        IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        TextView score = activity.findViewById(R.id.tv_current_score);
        waitFor("the score", () -> score.length() > 0);
        assertEquals("10", score.getText().toString());

        ((ViewGroup) activity.findViewById(R.id.segment_control)).getChildAt(1).performClick();
        idle(100);
        // The second segment shows a fragment whose root view is itself the ListView, so the
        // fragment's view is cast directly.
        ListView once = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.layFragme).getView();
        assertEquals(3, once.getCount());
        assertEquals("Bind your phone  +20", ((Map<?, ?>) once.getItemAtPosition(0)).get("name"));
        // Of the three tasks, the finished one sits at the last index, 2, and its description is
        // the task_done string.
        assertEquals("Set a nickname  +10", ((Map<?, ?>) once.getItemAtPosition(2)).get("name"));
        assertEquals(activity.getString(R.string.task_done), ((Map<?, ?>) once.getItemAtPosition(2)).get("desc"));

        score.performClick();
        assertEquals(IntegralDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsTheHistoryOrThatThereIsNone() throws Exception {
        loggedIn("ben");
        TextView tip = Robolectric.buildActivity(IntegralDetailActivity.class).setup().get().findViewById(R.id.tv_tip);
        waitFor("the tip", () -> tip.length() > 0);
        // A freshly registered user has no score history, so the tip text appears instead of rows.
        assertEquals("暂无积分记录", tip.getText().toString());

        reply(h -> ScoreRepository.update(14, h, 1));
        // A new detail screen is opened after task 14 completes, and that entry must come first in
        // its list.
        IntegralDetailActivity activity = Robolectric.buildActivity(IntegralDetailActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        waitFor("the history", () -> list.getCount() > 0);
        assertEquals("Upload an avatar +10", ((Map<?, ?>) list.getItemAtPosition(0)).get("desc"));
    }
}
