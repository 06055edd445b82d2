/*
 * Shows the crash log files the crash handler reports in a list, with a placeholder visible only
 * when there are none. Item click and long-click listeners and the adapter each receive this
 * activity, and the back key first hides the log text view before leaving.
 */
package com.alterel.base.crash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

public class LogActivity extends Activity {

    ListView logList = null;
    EditText logText = null;
    /**
     * Filled once in onCreate, before the list adapter and listeners are built.
     */
    File[] logFiles = null;

    @Override
    public void onBackPressed() {
        // Back first closes the open log text; only a press made while the text is hidden leaves
        // the activity.
        if (logText.getVisibility() == View.VISIBLE) {
            logText.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main);
        logFiles = CrashHandler.getInstance().getCrashLogFiles();
        if (this.logFiles.length > 0) {
            findViewById(R.id.nodata).setVisibility(View.GONE);
        } else {
            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        }
        this.logList = (ListView) findViewById(R.id.loglist);
        this.logText = (EditText) findViewById(R.id.log_text);
        this.logList.setOnItemClickListener(new LogItemClickListener(this));
        this.logList.setOnItemLongClickListener(new LogItemLongClickListener(this));
        this.logList.setAdapter(new LogListAdapter(this));
    }
}
