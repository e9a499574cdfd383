/*
 * Shows one comment in full: the book cover, the commenter's avatar, the book title and author,
 * the commenter's name, the date, the text and the two vote counts. All data comes from the
 * fragment arguments. Only the images are loaded by Glide from their URLs.
 */
package com.dralavo.ui.menus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.JoyReading.R;
import com.bumptech.glide.Glide;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.Comment;
import com.dralavo.ui.base.fragment.BaseFragment;

/**
 * @Package: com.dralavo.ui.menus
 * @Description:我的评论详情
 */
public class CommentDetailsFragment extends BaseFragment {

    /**
     * 书籍图片
     */
    @Bind(R.id.iv_bookimg)
    protected ImageView mImageView;
    /**
     * 评论人头像
     */
    @Bind(R.id.iv_avatar)
    protected ImageView mAvatar;
    /**
     * 书名
     */
    @Bind(R.id.tv_bookname)
    protected TextView mBookName;
    /**
     * 作者
     */
    @Bind(R.id.tv_book_author)
    protected TextView mBookAuthor;
    /**
     * 评论人昵称
     */
    @Bind(R.id.tv_login_nick)
    protected TextView mUserName;
    /**
     * 评论时间
     */
    @Bind(R.id.tv_date)
    protected TextView mDate;
    /**
     * 评论内容
     */
    @Bind(R.id.tv_content)
    protected TextView mContent;
    /**
     * 顶
     */
    @Bind(R.id.tv_ding)
    protected TextView mDing;
    /**
     * 踩
     */
    @Bind(R.id.tv_cai)
    protected TextView mCai;

    /**
     * The given bundle becomes the arguments as it is; initParams expects a nested Bundle under
     * "bundle" that holds the Comment under "obj".
     */
    public static CommentDetailsFragment newInstance(Bundle bundle) {
        CommentDetailsFragment fragment = new CommentDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment_details;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().showLeftBack();
        getBaseActivity().setCenterTitleText(R.string.my_comment_detel);
        Bundle bundle = getArguments().getBundle("bundle");
        Comment comment = (Comment)bundle.getSerializable("obj");
        // If there is no comment, every view keeps its defaults from the layout.
        if (comment!=null){
            Glide.with(getActivity()).load(comment.coverimg).into(mImageView);
            // If the comment has an empty avatar URL, the signed-in user's avatar from UserEntity
            // is shown instead.
            if (!TextUtils.isEmpty(comment.avatar)) {
                Glide.with(getActivity()).load(comment.avatar).into(mAvatar);
            } else{
                Glide.with(getActivity()).load(UserEntity.getInstance().getAvatar()).into(mAvatar);
            }
            mBookName.setText(comment.bookName);
            mBookAuthor.setText(comment.author);
            mUserName.setText(comment.commentator);
            mDate.setText(comment.date);
            mContent.setText(comment.content);
            mDing.setText(comment.ding);
            mCai.setText(comment.cai);
        }
    }
}
