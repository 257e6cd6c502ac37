package com.dortebex.app.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.messages.task.TaskListCleanupMessage;
import com.dortebex.app.api.messages.task.TaskListRequestMessage;
import com.dortebex.app.db.dao.TaskDao;
import com.dortebex.app.db.model.Task;
import com.dortebex.app.event.TaskListResponseEvent;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.util.Screens;

import java.util.List;

/**
 * The user's tasks and the public tasks of the group: asks the server for the list, shows the
 * stored tasks in the order chosen in TaskSortDialog, marks a task complete and opens the editor
 * to add or edit one.
 */
public class TaskActivity extends BaseActivity implements TaskSortDialog.OnSortSelected {

    private ListView lvTasks;
    private int sortDate = TaskSortDialog.DATE_SORT_BY_ADD;
    private int selectMessage = TaskSortDialog.MESSAGE_SELECT_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        initToolbarForActivity(getString(R.string.task_title));

        lvTasks = (ListView) findViewById(R.id.lvTasks);
        lvTasks.setEmptyView(findViewById(R.id.tvEmpty));
        lvTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TaskActivity.this, TaskEditorActivity.class);
                intent.putExtra(TaskEditorActivity.EXTRA_TASK_ID, ((Task) parent.getItemAtPosition(position)).getId());
                startActivity(intent);
            }
        });

        new TaskListRequestMessage().send();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RVuzovApp.getContext().sentScreen(Screens.task_main.type);
        showTasks();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.task_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_add:
                startActivity(new Intent(this, TaskEditorActivity.class));
                return true;
            case R.id.action_sort:
                Bundle args = new Bundle();
                args.putInt("DATE", sortDate);
                args.putInt("MSG", selectMessage);
                TaskSortDialog taskSortDialog = new TaskSortDialog();
                taskSortDialog.setArguments(args);
                taskSortDialog.setOnSortSelected(this);
                taskSortDialog.show(getSupportFragmentManager(), TaskSortDialog.TAG);
                return true;
            case R.id.action_clear:
                // The server drops the user's own tasks and answers with the list that is left
                new TaskListCleanupMessage().send();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void sort(int orderId, int selector) {
        sortDate = orderId;
        selectMessage = selector;
        showTasks();
    }

    public void onEventMainThread(TaskListResponseEvent event) {
        if (event.isSuccess()) {
            List<Task> tasks = showTasks();
            // Images that could not be downloaded with the list are tried again
            String[] taskIds = new String[tasks.size()];
            for (int i = 0; i < tasks.size(); i++) {
                taskIds[i] = tasks.get(i).getId();
            }
            new TaskImageLoader(taskIds).execute();
        }
    }

    private List<Task> showTasks() {
        TaskDao taskDao = TaskDao.getInstance();
        List<Task> tasks = taskDao.getTasks(sortDate, selectMessage);
        taskDao.closeRealm();
        lvTasks.setAdapter(new TaskAdapter(tasks));
        return tasks;
    }

    private class TaskAdapter extends ArrayAdapter<Task> {

        TaskAdapter(List<Task> tasks) {
            super(TaskActivity.this, 0, tasks);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.task_list_item, parent, false);
            }
            final Task task = getItem(position);

            ((TextView) convertView.findViewById(R.id.tvText)).setText(task.getText());
            ((TextView) convertView.findViewById(R.id.tvSubject)).setText(TaskEditorActivity.getSubjectName(task));
            ((TextView) convertView.findViewById(R.id.tvDateEnd)).setText(TaskEditorActivity.getDateEndText(task));

            CheckBox cbComplete = (CheckBox) convertView.findViewById(R.id.cbComplete);
            cbComplete.setChecked(task.isComplete());
            cbComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskDao.getInstance().updateComplete(task, ((CheckBox) v).isChecked());
                    TaskEditorActivity.sendTask(task, task.getId());
                    if (task.isComplete()) {
                        RVuzovApp.getContext().sentScreen(Screens.task_complite.type);
                    }
                }
            });

            ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            ivPhoto.setVisibility(task.getImages().isEmpty() ? View.GONE : View.VISIBLE);
            if (!task.getImages().isEmpty()) {
                TaskEditorActivity.loadPhoto(ivPhoto, task.getImages().get(0));
            }
            return convertView;
        }
    }
}
