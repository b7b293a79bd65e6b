package com.beldetec.altoalcrimen.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.beldetec.altoalcrimen.R;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.TownNotification;
import com.beldetec.altoalcrimen.model.TownNotifications;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;
import com.beldetec.altoalcrimen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens with an action bar. Its menu reaches the map, the districts, the emergency
 * contacts and the town notifications list. Subclasses set their own layouts.
 */
public class BaseActivity extends FragmentActivity {

    private ProgressDialog mBaseProgress;
    private final List<TownNotification> mNotifications = new ArrayList<TownNotification>();
    private ArrayAdapter<String> mNotificationsAdapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        // The map item goes back to the screen below, so the map itself, at the bottom, hides it.
        menu.findItem(R.id.action_map).setVisible(!isTaskRoot());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_map) {
            goToMap();
        } else if (id == R.id.action_districts) {
            Utils.startActivityAnimated(this, new Intent(this, DistrictsActivity_.class));
        } else if (id == R.id.action_contacts) {
            Utils.startActivityAnimated(this, new Intent(this, EditEmergencyContacts_.class));
        } else if (id == R.id.action_notifications) {
            openNotificationsDrawer();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Closes this screen, back to the map below it.
     */
    protected void goToMap() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shows the user's town notifications, recent first. Opening the list clears the badge count
     * that the push routing counts from.
     */
    protected void openNotificationsDrawer() {
        new SharedPrefs_(this).badge_count().put(0);
        ListView list = new ListView(this);
        mNotificationsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mNotificationsAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BaseActivity.this, CommentsActivity_.class);
                intent.putExtra(TownNotification.TAG, mNotifications.get(position));
                Utils.startActivityAnimated(BaseActivity.this, intent);
            }
        });
        updateNotificationsTable();
        new AlertDialog.Builder(this).setTitle(R.string.notificaciones).setView(list).show();
    }

    protected void updateNotificationsTable() {
        mNotifications.clear();
        TownNotifications townNotifications = AppDataController.getInstance(this).getTownNotifications();
        if (townNotifications != null) {
            mNotifications.addAll(townNotifications.getRecent());
            mNotifications.addAll(townNotifications.getOld());
        }
        if (mNotificationsAdapter != null) {
            mNotificationsAdapter.clear();
            for (TownNotification notification : mNotifications) {
                mNotificationsAdapter.add(notification.getDescription());
            }
        }
    }

    public void showProgressBar() {
        if (!isFinishing()) {
            mBaseProgress = Utils.createProgressBar(this);
            mBaseProgress.show();
        }
    }

    public void hideProgressBar() {
        if (mBaseProgress != null && mBaseProgress.isShowing()) {
            mBaseProgress.dismiss();
        }
    }

    /**
     * The comment list's confirm button. Only CommentsActivity has something to confirm.
     */
    public void confirm(View v) {
    }

    protected void setViewEnabled(View v, boolean enable) {
        v.setEnabled(enable);
    }

    protected void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
