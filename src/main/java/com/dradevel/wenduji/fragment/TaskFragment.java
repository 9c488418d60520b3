/*
 * Turns a list of tasks into two-line rows for a plain ListView. setTasks rebuilds the fragment's
 * own rows list, and onCreateView wraps that same list in a SimpleAdapter. Because the rows live
 * in the fragment, setTasks may run before any view exists, as init does; the adapter picks the
 * rows up when it is created, and later calls refresh it through notifyDataSetChanged.
 */
package com.dradevel.wenduji.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.bean.TaskItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务列表: one tab of the task centre (IntegralActivity), each task with its points; a done task
 * (state 1) is marked so.
 */
public class TaskFragment extends Fragment {
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    static <T extends TaskFragment> T init(T fragment, List<TaskItem> tasks) {
        fragment.setTasks(tasks);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "desc"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        return listView;
    }

    public void setTasks(List<TaskItem> tasks) {
        rows.clear();
        for (TaskItem task : tasks) {
            Map<String, String> row = new HashMap<>();
            // Example: a task named Sign in worth 5 points reads "Sign in  +5", with two spaces
            // before the plus.
            row.put("name", task.getName() + "  +" + task.getScore());
            row.put("desc", task.getState() == 1 ? App.me().getString(R.string.task_done) : task.getDesc());
            rows.add(row);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
