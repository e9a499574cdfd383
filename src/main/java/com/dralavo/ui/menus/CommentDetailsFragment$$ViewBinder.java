/*
 * Binds nine views by id to the fragment's fields: the book image, avatar, book name, author, user
 * name, date, content, tv_ding and tv_cai. unbind nulls the same nine fields, leaving the fragment
 * with no view references.
 */
package com.dralavo.ui.menus;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class CommentDetailsFragment$$ViewBinder<T extends com.dralavo.ui.menus.CommentDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the field's description if an id is missing, and castView
    // throws if the view is not of the field's type. A layout change must therefore keep each id
    // and its view type.
    view = finder.findRequiredView(source, R.id.iv_bookimg, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.iv_bookimg, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.iv_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.tv_bookname, "field 'mBookName'");
    target.mBookName = finder.castView(view, R.id.tv_bookname, "field 'mBookName'");
    view = finder.findRequiredView(source, R.id.tv_book_author, "field 'mBookAuthor'");
    target.mBookAuthor = finder.castView(view, R.id.tv_book_author, "field 'mBookAuthor'");
    // The user name field is filled from the view with id tv_login_nick.
    view = finder.findRequiredView(source, R.id.tv_login_nick, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.tv_login_nick, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.tv_date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.tv_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.tv_ding, "field 'mDing'");
    target.mDing = finder.castView(view, R.id.tv_ding, "field 'mDing'");
    view = finder.findRequiredView(source, R.id.tv_cai, "field 'mCai'");
    target.mCai = finder.castView(view, R.id.tv_cai, "field 'mCai'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field lets the views be freed once the fragment's layout is gone, even while
    // the fragment object lives on.
    target.mImageView = null;
    target.mAvatar = null;
    target.mBookName = null;
    target.mBookAuthor = null;
    target.mUserName = null;
    target.mDate = null;
    target.mContent = null;
    target.mDing = null;
    target.mCai = null;
  }
}
