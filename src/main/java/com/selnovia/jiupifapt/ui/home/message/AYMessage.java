/*
 * Lists system notices. The notices stored by SysNoticeDao show at once, and MessageListRequest
 * pages then replace or extend them. Each server page is merged with the stored read flags and
 * written back, so the local store keeps the read state and the next opening starts from it.
 * isRefresh is set by onRefresh or onLoad just before the request and decides whether a reply
 * replaces the list or is appended. Opening the screen also copies the cached server message
 * marker to the local one. Tapping a row marks it read and opens its page in IBrowser.
 */
package com.selnovia.jiupifapt.ui.home.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.MessageBean;
import com.selnovia.jiupifapt.bean.MessageDate;
import com.selnovia.jiupifapt.data.SysNoticeDao;
import com.selnovia.jiupifapt.parser.account.MessageListResponse;
import com.selnovia.jiupifapt.request.MessageListRequest;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.cj.cache.CacheStore;
import org.cj.net.request.ApiRequest;

/**
 * 消息中心：系统消息列表，先显示本地保存的消息，再从服务器取；点开一条消息打开它的页面并记为已读。
 */
public class AYMessage extends Base implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    // 系统消息
    static final int TYPE_SYSTEM = 1;

    AutoListView listView;
    MessageAdapter adapter;
    List<MessageBean> messages = new ArrayList<>();
    /**
     * Set by onRefresh or onLoad right before sending and read in onRequestSuccess, so the most
     * recent request decides whether a reply replaces or appends.
     */
    boolean isRefresh = true;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("消息中心");
        listView = (AutoListView) findViewById(R.id.listView);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
        // Stored notices fill the list before any network reply, so the screen is not empty while
        // the request is pending.
        messages.addAll(SysNoticeDao.findNoticesByType(String.valueOf(TYPE_SYSTEM)));
        showMessages();
        // 看过消息中心后，首页的消息红点不再显示
        try {
            // A null result skips the copy, leaving the native marker as it was.
            MessageDate point = (MessageDate) CacheStore.getInstance().get("MESSAGE_POINT_NET", null);
            if (point != null)
                CacheStore.getInstance().put("MESSAGE_POINT_NATIVE", point);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onRefresh();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Start id 0 is also what onLoad sends for an empty list, so a refresh always begins where
        // a first load would.
        sendRequest(new MessageListRequest(TYPE_SYSTEM, 0), -1);
    }

    @Override
    public void onLoad() {
        isRefresh = false;
        // Paging continues from the id of the last message shown. For example, a list ending with
        // id "57" requests from 57, and an id that is not a number falls back to 0, the same start
        // as a refresh.
        int startId = 0;
        if (messages.size() > 0) {
            try {
                startId = Integer.parseInt(messages.get(messages.size() - 1).getId());
            } catch (NumberFormatException e) {
                startId = 0;
            }
        }
        sendRequest(new MessageListRequest(TYPE_SYSTEM, startId), -1);
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof MessageListRequest) {
            MessageListResponse parser = new MessageListResponse();
            parser.parse(response);
            // 已读状态保存在本地，服务器的消息没有这一项
            List<MessageBean> saved = SysNoticeDao.findNoticesByType(String.valueOf(TYPE_SYSTEM));
            for (MessageBean m : parser.getMessages()) {
                m.setType(TYPE_SYSTEM);
                // Matches by id against every stored notice; a notice new to the store keeps
                // whatever read flag the parser gave it.
                for (MessageBean s : saved) {
                    if (s.getId().equals(m.getId()))
                        m.setIsRead(s.getIsRead());
                }
                // Each notice is saved only after the merge, so the stored read flag is written
                // back rather than replaced by the server copy.
                SysNoticeDao.saveNotice(m);
            }
            // The list is cleared only after a successful reply, so a failed refresh leaves the
            // old list on screen.
            if (isRefresh) {
                messages.clear();
                listView.onRefreshComplete();
            } else {
                listView.onLoadComplete();
            }
            messages.addAll(parser.getMessages());
            listView.setResultSize(parser.getMessages().size());
            showMessages();
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
        // Both completions run because the failure callback cannot tell which gesture started the
        // request.
        listView.onRefreshComplete();
        listView.onLoadComplete();
    }

    /**
     * Called after every change to messages; the empty text follows messages.size(), covering both
     * the stored and the fetched notices.
     */
    void showMessages() {
        adapter.notifyDataSetChanged();
        findViewById(R.id.empty_text).setVisibility(messages.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带一个下拉头，位置比 messages 下标大 1
        int index = position - 1;
        if (index < 0 || index >= messages.size())
            return;
        MessageBean msg = messages.get(index);
        SysNoticeDao.markNoticeRead(this, msg);
        // The list is redrawn right after marking, so the row's dot reflects the new read state.
        adapter.notifyDataSetChanged();
        // The page name carries the message id as msg_id and ends with a trailing ampersand.
        startActivity(new Intent(this, IBrowser.class).putExtra("TITLE", getResources().getString(R.string.msg_detail)).putExtra("URL", "yh_msg_open_content_1_0.html?msg_id=" + msg.getId() + "&"));
    }

    /**
     * Reads straight from the enclosing activity's messages list, so the activity must call
     * notifyDataSetChanged after every change; item ids are just positions.
     */
    class MessageAdapter extends BaseAdapter {
        LayoutInflater inflater;

        MessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field, the dot's visibility included, is set each time
            // and a reused row keeps nothing from its previous message.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_message, parent, false);
            MessageBean msg = messages.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(msg.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(msg.getDate());
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(msg.getContent());
            // 未读消息显示红点
            convertView.findViewById(R.id.iv_point).setVisibility("1".equals(msg.getIsRead()) ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
