/*
 * Shows the launch image and moves book records left over from an older database into the current
 * store. It then opens the main screen or the introduction. onCreate posts message 1, which starts
 * the migration on a worker thread. When there is nothing to move, or the query fails, message 0
 * is posted one second later, and forwardMain picks the next screen from the isFirst preference.
 * onStop and onRestart keep a pending forward on hold while the screen is hidden.
 */
package com.dralavo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.db.EntityManagerBase;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.OldBookEntity;
import com.dralavo.ui.launch.IntroduceActivity;

import java.sql.SQLException;
import java.util.List;

/**
 * 应用程序启动类：显示欢迎界面，转换旧数据后进入主界面
 *
 */
public class SplashActivity extends Activity {

    /**
     * Message 0 forwards to the next screen and message 1 starts the migration. The handler is
     * created on the main thread, so both run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {

                forwardMain();
            } else if (msg.what == 1) {
                //数据转换
                try {
                    copyOldDb();
                } catch (SQLException e) {
                    LogUtil.e(e.getMessage());
                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.launch);
        LocalApp.flag = 1;
        handler.sendEmptyMessage(1);
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Set in onStop when a forward was queued, so that onRestart can queue it again.
     */
    private boolean forwardPending;

    @Override
    protected void onStop() {
        super.onStop();
        forwardPending = handler.hasMessages(0);
        // Dropping the queued forward keeps the app from opening the next screen while this one is
        // not visible.
        handler.removeMessages(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (forwardPending) {
            forwardPending = false;
            // The forward is posted again with a fresh one-second delay.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void copyOldDb() throws SQLException {

        final EntityManagerBase<OldBookEntity> entityManager = new EntityManagerBase<OldBookEntity>(this, OldBookEntity.class);

        new Thread(new Runnable() {
            @Override
            public void run() {
                //数据库存在旧数据，进行新数据插入
                try {
                    // The query runs off the main thread. Only records with a local file path are
                    // converted, added through the book controller and deleted; the others stay in
                    // the old table.
                    List<OldBookEntity> oldBookEntities = entityManager.getDao().queryForAll();
                    if (oldBookEntities != null && oldBookEntities.size() > 0) {
                        for (OldBookEntity oldBookEntity : oldBookEntities) {
                            if (!TextUtils.isEmpty(oldBookEntity.getLocalURL())) {
                                BookEntity bookEntity = oldBookEntity.convertOldBookEntity(oldBookEntity);
                                LocalApp.getInstance().mBookController.addBook(bookEntity);
                                entityManager.getDao().deleteById(oldBookEntity.getId());
                            }
                        }
                        // Once old rows exist, the introduction is skipped: isFirst is set and the
                        // main screen is opened straight from this worker thread.
                        SharedPreferenceUtils.setPrefBoolean(SplashActivity.this, "isFirst", true);
                        IntentUtil.forWordMainActivity(SplashActivity.this);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        SplashActivity.this.finish();
                    } else {
                        // With no old rows, this falls back to the normal delayed forward.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                } catch (SQLException e) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                    LogUtil.e(e.getMessage());
                }
            }
        }).start();
    }

    private void forwardMain() {

        if (SharedPreferenceUtils.getPrefBoolean(this, "isFirst", false)) {
            IntentUtil.forWordMainActivity(this);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {

            Intent intent = new Intent(this, IntroduceActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        finish();
    }
}
