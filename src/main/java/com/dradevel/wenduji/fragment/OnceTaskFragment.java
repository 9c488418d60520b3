/*
 * Task-centre tab for one-time tasks; newInstance builds it through TaskFragment.init, which loads
 * the given tasks.
 */
package com.dradevel.wenduji.fragment;

import com.dradevel.wenduji.bean.TaskItem;

import java.util.List;

public class OnceTaskFragment extends TaskFragment {
    public static OnceTaskFragment newInstance(String title, List<TaskItem> tasks) {
        return init(new OnceTaskFragment(), tasks);
    }
}
