/*
 * Shows a list of Message_entity items, choosing one of seven row layouts from each message's
 * numeric type. getItemViewType maps the message type to a view type, and getView inflates or
 * recycles a row for that view type and then fills it. getViewTypeCount tells the list how many
 * separate pools of recycled rows to keep. Some rows add click actions: copying a post number to
 * the clipboard, opening AdActivity with a built URL, or opening PlayhistoryActivity. The data
 * list is shared by reference with the caller and must not be null, because getCount and getItem
 * read it directly.
 */
package com.cymelin.im.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.im.activity.AdActivity;
import com.cymelin.im.activity.PlayhistoryActivity;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.Message_entity;

import java.util.ArrayList;

public class MessageAdapter extends MyBaseAdapter {

    /**
     * Kept by reference, so the caller's later changes show up after notifyDataSetChanged.
     */
    private ArrayList<Message_entity> mData = null;
    private Context mContext = null;
    /**
     * Message type value that getItemViewType maps to TYPE_1.
     */
    private static final int ed = 1;

    public MessageAdapter(Context mContext, ArrayList<Message_entity> data) {
        this.mContext = mContext;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();

    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when items are inserted or removed.
        return position;

    }

    /**
     * View type codes run 0 to 6 without gaps, because every value returned by getItemViewType has
     * to be below getViewTypeCount.
     */
    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_3 = 3;
    private static final int TYPE_4 = 4;
    private static final int TYPE_5 = 5;
    private static final int TYPE_6 = 6;

    @Override
    public int getItemViewType(int position) {
        Message_entity m = mData.get(position);
        // Message types map as follows: 0 to TYPE_0, 1 to TYPE_1, 2 to TYPE_2, 3 and 7 to TYPE_3,
        // 4 to TYPE_4, 5 to TYPE_5 and 11 to TYPE_6. Types 8, 9 and any other value fall through
        // to TYPE_1; for example, a type 6 message renders with the message_item1 layout.
        int msgType = m.getType();
        if (msgType == 0) {
            return TYPE_0;
        } else if (msgType == ed) {
            return TYPE_1;
        } else if (msgType == 2) {
            return TYPE_2;
        } else if (msgType == 3 || msgType == 7) {
            return TYPE_3;
        } else if (msgType == 4) {
            return TYPE_4;
        } else if (msgType == 5) {
            return TYPE_5;
        } else if (msgType == 8 || msgType == 9) {
            // types 8 and 9 use the default layout
        } else if (msgType == 11) {
            return TYPE_6;
        }
        // Reached by types 8 and 9 and by every type not listed above.
        return TYPE_1;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of TYPE_ constants; adding a view type without raising
        // this breaks row recycling.
        return 7;
    }

    /**
     * Holder for TYPE_0 rows, which also carry the copy action.
     */
    private static class ViewHolder1 {
        TextView tv_0;
        TextView tv_1;
        TextView tv_2;
        TextView tv_3;
        TextView tv_copy;
    }

    /**
     * Holder for TYPE_1 rows, which show only the time and the text.
     */
    private static class ViewHolder2 {
        TextView tv_0;
        TextView tv_1;
    }

    /**
     * Holder for TYPE_2 rows; ll_1 and ll_2 wrap the golds and blue-leave values so that each can
     * be hidden as a group.
     */
    private static class ViewHolder3 {
        LinearLayout ll_1, ll_2;
        TextView tv_0;
        TextView tv_1;
        TextView tv;
        TextView tv_lmy;
    }

    /**
     * TYPE_3, TYPE_4 and TYPE_5 all inflate message_item3, yet each has its own holder class and
     * view type, so a recycled row is only ever cast back to the holder it was built with.
     */
    private static class ViewHolder4 {
        TextView tv_0;
        TextView tv_1;
        LinearLayout list_item;
    }

    private static class ViewHolder5 {
        TextView tv_0;
        TextView tv_1;
    }

    /**
     * Holder for TYPE_5 rows; list_item receives the click that opens the play history screen.
     */
    private static class ViewHolder6 {
        TextView tv_0;
        TextView tv_1;
        LinearLayout list_item;
    }

    /**
     * Holder for TYPE_6 rows, filled from message_item4.
     */
    private static class ViewHolder7 {
        TextView tv_0;
        TextView tv_1;
        TextView tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Computed once and used both to build or recycle the row and to fill it, so the holder
        // picked below is the one the fill switch reads.
        final int type = getItemViewType(position);
        // Only the holder that matches type is assigned; the others stay null for this call.
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder4 viewHolder4 = null;
        ViewHolder5 viewHolder5 = null;
        ViewHolder6 viewHolder6 = null;
        ViewHolder7 viewHolder7 = null;
        // The list only hands back a convertView of the same view type, which keeps the tag casts
        // in the else branch valid.
        if (convertView == null) {
            switch (type) {
                case TYPE_0:
                    viewHolder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.message_item, parent, false);
                    viewHolder1.tv_0 = (TextView) convertView
                            .findViewById(R.id.tv_0);
                    viewHolder1.tv_1 = (TextView) convertView
                            .findViewById(R.id.tv_1);
                    viewHolder1.tv_2 = (TextView) convertView
                            .findViewById(R.id.tv_2);
                    viewHolder1.tv_3 = (TextView) convertView
                            .findViewById(R.id.tv_3);
                    viewHolder1.tv_copy = (TextView) convertView
                            .findViewById(R.id.tv_copy);
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_1:
                    viewHolder2 = new ViewHolder2();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.message_item1, parent, false);
                    viewHolder2.tv_0 = (TextView) convertView
                            .findViewById(R.id.tv_0);
                    viewHolder2.tv_1 = (TextView) convertView
                            .findViewById(R.id.tv_1);
                    convertView.setTag(viewHolder2);
                    break;
                case TYPE_2:
                    viewHolder3 = new ViewHolder3();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.message_item2, parent, false);
                    viewHolder3.tv_0 = (TextView) convertView
                            .findViewById(R.id.tv_0);
                    viewHolder3.tv_1 = (TextView) convertView
                            .findViewById(R.id.tv_1);
                    viewHolder3.tv = (TextView) convertView
                            .findViewById(R.id.tv);
                    viewHolder3.ll_1 = (LinearLayout) convertView
                            .findViewById(R.id.ll_1);
                    viewHolder3.tv_lmy = (TextView) convertView
                            .findViewById(R.id.tv_lmy);
                    viewHolder3.ll_2 = (LinearLayout) convertView
                            .findViewById(R.id.ll_2);
                    convertView.setTag(viewHolder3);
                    break;
                case TYPE_3:
                    viewHolder4 = new ViewHolder4();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.message_item3, parent, false);
                    viewHolder4.tv_0 = (TextView) convertView
                            .findViewById(R.id.tv_0);
                    viewHolder4.tv_1 = (TextView) convertView
                            .findViewById(R.id.tv_1);
                    viewHolder4.list_item = (LinearLayout) convertView
                            .findViewById(R.id.list_item);
                    convertView.setTag(viewHolder4);
                    break;
                case TYPE_4:
                    viewHolder5 = new ViewHolder5();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.message_item3, parent, false);
                    viewHolder5.tv_0 = (TextView) convertView
                            .findViewById(R.id.tv_0);
                    viewHolder5.tv_1 = (TextView) convertView
                            .findViewById(R.id.tv_1);
                    convertView.setTag(viewHolder5);
                    break;
                case TYPE_5:
                    viewHolder6 = new ViewHolder6();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.message_item3, parent, false);
                    viewHolder6.tv_0 = (TextView) convertView
                            .findViewById(R.id.tv_0);
                    viewHolder6.tv_1 = (TextView) convertView
                            .findViewById(R.id.tv_1);
                    viewHolder6.list_item = (LinearLayout) convertView
                            .findViewById(R.id.list_item);
                    convertView.setTag(viewHolder6);
                    break;
                case TYPE_6:
                    viewHolder7 = new ViewHolder7();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.message_item4, parent, false);
                    viewHolder7.tv_0 = (TextView) convertView
                            .findViewById(R.id.tv_0);
                    viewHolder7.tv_1 = (TextView) convertView
                            .findViewById(R.id.tv_1);
                    viewHolder7.tv = (TextView) convertView
                            .findViewById(R.id.tv);
                    convertView.setTag(viewHolder7);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_0:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_1:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_2:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_3:
                    viewHolder4 = (ViewHolder4) convertView.getTag();
                    break;
                case TYPE_4:
                    viewHolder5 = (ViewHolder5) convertView.getTag();
                    break;
                case TYPE_5:
                    viewHolder6 = (ViewHolder6) convertView.getTag();
                    break;
                case TYPE_6:
                    viewHolder7 = (ViewHolder7) convertView.getTag();
                    break;
            }
        }
        // Fetched again from the list and cast to Message_entity inside each case.
        final Object obj = mData.get(position);
        switch (type) {
            case TYPE_0:
                final Message_entity message = (Message_entity) obj;
                if (message != null) {
                    // Every layout's tv_0 shows the creation time, formatted by
                    // StringUtils.getFormatMessageTime.
                    viewHolder1.tv_0.setText(StringUtils.getFormatMessageTime(
                            message.getCreate_time(), mContext));
                    // Appending an empty string turns a null msg into the text "null" instead of
                    // passing null to setText.
                    viewHolder1.tv_1.setText(message.getContent().getMsg() + "");
                    viewHolder1.tv_2.setText(message.getContent().getPostCompany());
                    viewHolder1.tv_3.setText(message.getContent().getPostNumber());
                    // A new listener is set on every bind, so a recycled row copies the post
                    // number of the message it now shows and not that of an earlier one.
                    viewHolder1.tv_copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            // An empty post number is not copied, and the failure toast is shown
                            // instead.
                            if (!StringUtils.isEmpty(message.getContent().getPostNumber())) {
                                cmb.setText(message.getContent().getPostNumber());
                                ToastManager.showToast(mContext, "已复制到剪切板");
                            } else {
                                ToastManager.showToast(mContext, "复制失败");
                            }
                        }
                    });
                }
                break;
            case TYPE_1:
                final Message_entity message1 = (Message_entity) obj;
                if (message1 != null) {
                    viewHolder2.tv_0.setText(StringUtils.getFormatMessageTime(
                            message1.getCreate_time(), mContext));
                    viewHolder2.tv_1.setText(message1.getContent().getMsg() + "");
                }
                break;
            case TYPE_2:
                final Message_entity message2 = (Message_entity) obj;
                if (message2 != null) {
                    viewHolder3.tv_0.setText(StringUtils.getFormatMessageTime(
                            message2.getCreate_time(), mContext));
                    viewHolder3.tv_1.setText(message2.getContent().getMsg() + "");
                    // Both branches set visibility because a recycled row may still be in the
                    // other state; an empty golds value hides the whole ll_1 group, and the same
                    // holds for blue-leave and ll_2.
                    if (StringUtils.isEmpty(message2.getContent().getGolds())) {
                        viewHolder3.ll_1.setVisibility(View.GONE);
                    } else {
                        viewHolder3.ll_1.setVisibility(View.VISIBLE);
                        viewHolder3.tv.setText(message2.getContent().getGolds() + "");
                    }
                    if (StringUtils.isEmpty(message2.getContent().getBlueLeave())) {
                        viewHolder3.ll_2.setVisibility(View.GONE);
                    } else {
                        viewHolder3.ll_2.setVisibility(View.VISIBLE);
                        viewHolder3.tv_lmy.setText(message2.getContent().getBlueLeave() + "");
                    }
                }
                break;
            case TYPE_3:
                final Message_entity message3 = (Message_entity) obj;
                if (message3 != null) {
                    viewHolder4.tv_0.setText(StringUtils.getFormatMessageTime(
                            message3.getCreate_time(), mContext));
                    // Splits the message so the last six characters get the second font color,
                    // while the rest keeps the view's default color because the leading font tag
                    // is empty. For example, "abcdefghij" becomes "abcd", a space, then "efghij"
                    // in that color. A message shorter than six characters makes substring throw
                    // StringIndexOutOfBoundsException.
                    viewHolder4.tv_1
                            .setText(Html.fromHtml("<font color='#212121' size='13'></font>"
                                    + message3.getContent().getMsg()
                                    .substring(
                                            0,
                                            message3.getContent().getMsg().length() - 6)
                                    + " <font color='#f7523c' size='13'>"
                                    + message3.getContent().getMsg().substring(
                                    message3.getContent().getMsg().length() - 6)
                                    + "</font>"));
                    // As with the copy action, the listener is replaced on each bind so the URL
                    // uses this row's activity id.
                    viewHolder4.list_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, AdActivity.class);
                            // Appends the access token, activity id, app type string and local app
                            // version to baseUrl as query parameters; the activity id is also
                            // passed on its own as the activityid extra.
                            String url = mContext.getString(R.string.baseUrl)
                                    + "activity/view?token="
                                    + UserApi.getAccessToken(mContext)
                                    + "&id="
                                    + message3.getContent().getActivity_id()
                                    + "&app="
                                    + mContext.getString(R.string.app_type)
                                    + "&version="
                                    + Utils.getLocalAppVersion(mContext);
                            intent.putExtra("url", "" + url);
                            intent.putExtra("activityid", message3.getContent()
                                    .getActivity_id() + "");
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
            case TYPE_4:
                final Message_entity message4 = (Message_entity) obj;
                if (message4 != null) {
                    viewHolder5.tv_0.setText(StringUtils.getFormatMessageTime(
                            message4.getCreate_time(), mContext));
                    viewHolder5.tv_1.setText(message4.getContent().getMsg() + "");
                }
                break;
            case TYPE_5:
                final Message_entity message5 = (Message_entity) obj;
                if (message5 != null) {
                    viewHolder6.tv_0.setText(StringUtils.getFormatMessageTime(
                            message5.getCreate_time(), mContext));
                    // Same highlighting as TYPE_3 but on the last five characters; for example,
                    // "abcdefgh" becomes "abc", a space, then "defgh" in the second color. A
                    // message shorter than five characters makes substring throw.
                    viewHolder6.tv_1
                            .setText(Html
                                    .fromHtml("<font color='#212121' size='13'></font>"
                                            + message5.getContent()
                                            .getMsg()
                                            .substring(
                                                    0,
                                                    message5.getContent().getMsg()
                                                            .length() - 5)
                                            + " <font color='#f7523c' size='13'>"
                                            + message5.getContent()
                                            .getMsg()
                                            .substring(
                                                    message5.getContent().getMsg()
                                                            .length() - 5)
                                            + "</font>"));
                    viewHolder6.list_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens PlayhistoryActivity with no extras, whatever the message
                            // content.
                            Intent intent = new Intent();
                            intent.setClass(mContext, PlayhistoryActivity.class);
                            mContext.startActivity(intent);
                        }
                    });

                }
                break;
            case TYPE_6:
                final Message_entity message6 = (Message_entity) obj;
                if (message6 != null) {
                    viewHolder7.tv_0
                            .setText(StringUtils.getFormatMessageTime(
                                    message6.getCreate_time(), mContext));
                    // TYPE_6 rows show the message and its golds, with no click action.
                    viewHolder7.tv_1.setText(message6.getContent().getMsg() + "");
                    viewHolder7.tv.setText(message6.getContent().getGolds() + "");
                }
                break;
        }

        return convertView;
    }

}
