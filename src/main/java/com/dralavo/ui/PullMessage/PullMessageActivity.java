package com.dralavo.ui.PullMessage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.ui.BaseListAdapter;
import com.dralavo.common.ui.BaseViewHolder;
import com.dralavo.common.utils.LinkUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.db.Manager.PullMessageEntityManager;
import com.dralavo.model.entity.PullMessageEntity;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.service.PullMessageService;
import com.dralavo.ui.base.activity.BaseActivity;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the stored push messages meant for the current user, with an unread marker and expandable
 * text for each.
 */
public class PullMessageActivity extends BaseActivity {
    private static final String TAG = PullMessageActivity.class.getSimpleName();

    private ArrayList<PullMessageEntity> pullMessageEntites;

    private PullMessageAdapter adapter;

    @Bind(R.id.pull_message_list)
    protected ListView lv;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pull_message;
    }

    @Override
    protected void initVariables() {
        setCenterTitleText(R.string.my_infos);
        showLeftBack();

        // If the query throws SQLException the screen stays in this loading state, since the catch
        // only logs.
        mContentView.setViewState(MultiStateView.ViewState.LOADING);

        pullMessageEntites = new ArrayList<PullMessageEntity>();

        try {
            List<PullMessageEntity> templist = PullMessageEntityManager.getInstance(this).getAll();
            LogUtil.d("templist-"+templist.size());

            // Messages with no user id go to every user. Messages with a user id are shown only
            // when it equals the logged-in user's id.
            if (templist != null && templist.size() > 0) {
                mContentView.setViewState(MultiStateView.ViewState.CONTENT);
                for (PullMessageEntity pullMessageEntity : templist) {
                    if (!TextUtils.isEmpty(pullMessageEntity.getUserId())) {
                        if (pullMessageEntity.getUserId().equals(UserEntity.getInstance().getUserID())) {
                            pullMessageEntites.add(pullMessageEntity);
                        }
                    } else {
                        pullMessageEntites.add(pullMessageEntity);
                    }
                }
                // The list is built and bound once here. Later changes go through
                // notifyDataSetChanged on this same list.
                adapter = new PullMessageAdapter(PullMessageActivity.this, pullMessageEntites, R.layout.item_pull_message);
                lv.setAdapter(adapter);
            } else {
                // An empty table reuses the error state as an empty-state message, with the retry
                // button hidden.
                mContentView.setViewState(MultiStateView.ViewState.ERROR);
                mContentView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) mContentView.findViewById(R.id.error_text)).setText("您还没有收到消息!");
            }
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadDatas() {
    }

    private class PullMessageAdapter extends BaseListAdapter {

        public PullMessageAdapter(Context context, List<PullMessageEntity> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void setView(int position, Object bean, BaseViewHolder viewHolder) {
            // The item comes from getItem(position), not bean. Being final, it ties the click
            // listeners below to this row's message.
            final PullMessageEntity pullMessageEntity = (PullMessageEntity) getItem(position);
            // This is captured at bind time. The toggle below relies on notifyDataSetChanged
            // rebinding the row so that the value stays current.
            final boolean isExpaned = pullMessageEntity.isExpand();
            String startTime = convertTime(pullMessageEntity.getStarttime());
            TextView content = viewHolder.getView(R.id.pull_message_content);
            TextView hintContent = viewHolder.getView(R.id.pull_message_hint_content);
            View hintContainer = viewHolder.getView(R.id.hint_container);
            View zoomIndicaterContainer = viewHolder.getView(R.id.zoom_indicater_container);
            View zoomIndicater = viewHolder.getView(R.id.zoom_indicater);
            TextView title = viewHolder.getView(R.id.pull_message_title);
            TextView time = viewHolder.getView(R.id.pull_message_time);
            TextView jump = viewHolder.getView(R.id.pull_message_jump_textview);
            ImageView tip = viewHolder.getView(R.id.pull_message_tip);

            // Both views hold the same text. Expanding only swaps which one is visible.
            content.setText(pullMessageEntity.getContent());
            hintContent.setText(pullMessageEntity.getContent());

            if (!isExpaned) {
                zoomIndicater.setBackgroundResource(R.drawable.icon_class_down);
                content.setVisibility(View.VISIBLE);
                hintContainer.setVisibility(View.GONE);
            } else {
                zoomIndicater.setBackgroundResource(R.drawable.icon_class_up);
                content.setVisibility(View.GONE);
                hintContainer.setVisibility(View.VISIBLE);
            }

            title.setText(pullMessageEntity.getTitle());
            time.setText(startTime);
            // tip is the unread marker.
            if (pullMessageEntity.getReadState()) {
                tip.setVisibility(View.GONE);
            } else {
                tip.setVisibility(View.VISIBLE);
            }

            jump.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // With no URL the click does nothing and the message stays unread.
                    if (pullMessageEntity != null && !TextUtils.isEmpty(pullMessageEntity.getUrl())) {
                        try {
                            LinkUtil.htmlIntent(mContext, pullMessageEntity.getUrl());
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                        // The message is marked read even if opening the link threw. It is then
                        // saved and the list redrawn.
                        pullMessageEntity.setReadState(true);
                        LocalApp.getInstance().pullMessageController.notifyChange();
                        try {
                            PullMessageEntityManager.getInstance(PullMessageActivity.this).update(pullMessageEntity);
                        } catch (SQLException e) {
                            Log.e(TAG, e.toString());
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            zoomIndicaterContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (isExpaned) {
                        pullMessageEntity.setExpand(false);
                    } else {
                        pullMessageEntity.setExpand(true);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Turns a start time into relative text: under a day gives minutes or hours, otherwise
         * month and day. Null or empty input gives "". Example: 9000 s ago gives day 0, hour 2, so
         * "2小时以前". 100000 s ago gives day 1, so the month/day form.
         */
        private String convertTime(String beginTime) {
            String result = "";
            if (beginTime != null && !TextUtils.isEmpty(beginTime)) {
                try {
                    Date begin = PullMessageService.FORMATTER.parse(beginTime);
                    // now is formatted and parsed back so it has the same precision as begin.
                    Date now = PullMessageService.FORMATTER.parse(PullMessageService.FORMATTER.format(new Date(System.currentTimeMillis())));
                    // A start time later than now gives negative counts.
                    long between = (now.getTime() - begin.getTime()) / 1000;
                    long day = between / (24 * 3600);
                    long hour = between % (24 * 3600) / 3600;
                    long minute = between % 3600 / 60;
                    if (day == 0) {
                        if (hour == 0) {
                            result = minute + "分钟以前";
                        } else {
                            result = hour + "小时以前";

                        }
                    } else {
                        // Month is read from indexes 5–6 and day from 8–9 of the raw string. Only
                        // ParseException is caught, so a shorter string throws.
                        result = beginTime.subSequence(5, 7) + "月" + beginTime.substring(8, 10) + "日";

                    }
                } catch (ParseException e) {
                    Log.e(TAG, e.toString());
                    // Text that cannot be parsed is shown as is.
                    result = beginTime;
                }
            }
            return result;
        }
    }
}
