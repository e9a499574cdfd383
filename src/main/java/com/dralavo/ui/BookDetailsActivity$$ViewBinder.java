/*
 * Copies the details screen's views into the matching fields of a BookDetailsActivity after the
 * base binder has done its own fields, and clears the same fields on unbind. Each view is looked
 * up by resource id in the source with findRequiredView and, where the field is narrower than
 * View, cast to the field's type with castView. Because every lookup goes through
 * findRequiredView, a layout that lacks any of these ids fails inside bind instead of leaving a
 * null field. The retry view is not stored in a field; it only gets a click listener that forwards
 * to target.onClick.
 */
package com.dralavo.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;
import com.dralavo.ui.base.activity.BaseActivity$$ViewBinder;

public class BookDetailsActivity$$ViewBinder<T extends BookDetailsActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * super.bind runs first so the base activity's views are in place before this class's fields are
   * set. Each quoted string such as "field 'ivBookImg'" names the member being bound and only
   * feeds the message raised when the id is missing or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_bookimg, "field 'ivBookImg'");
    target.ivBookImg = finder.castView(view, R.id.iv_bookimg, "field 'ivBookImg'");
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tvBookName'");
    target.tvBookName = finder.castView(view, R.id.tv_book_name, "field 'tvBookName'");
    view = finder.findRequiredView(source, R.id.tv_book_author, "field 'tvBookAuthor'");
    target.tvBookAuthor = finder.castView(view, R.id.tv_book_author, "field 'tvBookAuthor'");
    view = finder.findRequiredView(source, R.id.tv_book_publish, "field 'tvBookPublish'");
    target.tvBookPublish = finder.castView(view, R.id.tv_book_publish, "field 'tvBookPublish'");
    view = finder.findRequiredView(source, R.id.short_content_container, "field 'shortcontetContianer'");
    target.shortcontetContianer = finder.castView(view, R.id.short_content_container, "field 'shortcontetContianer'");
    view = finder.findRequiredView(source, R.id.lv_bookcomments_list, "field 'lvCommentList'");
    target.lvCommentList = finder.castView(view, R.id.lv_bookcomments_list, "field 'lvCommentList'");
    // tagsContainer is declared as a plain View, so the found view is stored directly with no
    // castView step; llMorelouk, commentLine, mSmallTagView, mBigTagView and mTagsLine are handled
    // the same way.
    target.tagsContainer = finder.findRequiredView(source, R.id.tags_container, "field 'tagsContainer'");
    view = finder.findRequiredView(source, R.id.tv_comments, "field 'tvComments'");
    target.tvComments = finder.castView(view, R.id.tv_comments, "field 'tvComments'");
    view = finder.findRequiredView(source, R.id.scrollView1, "field 'sv'");
    target.sv = finder.castView(view, R.id.scrollView1, "field 'sv'");
    target.llMorelouk = finder.findRequiredView(source, R.id.ll_morelouk, "field 'llMorelouk'");
    view = finder.findRequiredView(source, R.id.btn_detail_free, "field 'btnTry'");
    target.btnTry = finder.castView(view, R.id.btn_detail_free, "field 'btnTry'");
    view = finder.findRequiredView(source, R.id.btn_detail_price, "field 'btnBuy'");
    target.btnBuy = finder.castView(view, R.id.btn_detail_price, "field 'btnBuy'");
    view = finder.findRequiredView(source, R.id.comment_more, "field 'commentMore'");
    target.commentMore = finder.castView(view, R.id.comment_more, "field 'commentMore'");
    view = finder.findRequiredView(source, R.id.otherBooksContainner, "field 'otherBooksContainner'");
    target.otherBooksContainner = finder.castView(view, R.id.otherBooksContainner, "field 'otherBooksContainner'");
    target.commentLine = finder.findRequiredView(source, R.id.comment_line, "field 'commentLine'");
    view = finder.findRequiredView(source, R.id.book_detail_book_price, "field 'bookpriceText'");
    target.bookpriceText = finder.castView(view, R.id.book_detail_book_price, "field 'bookpriceText'");
    view = finder.findRequiredView(source, R.id.book_details_small_tag01, "field 'smallTag01'");
    target.smallTag01 = finder.castView(view, R.id.book_details_small_tag01, "field 'smallTag01'");
    view = finder.findRequiredView(source, R.id.book_details_small_tag02, "field 'smallTag02'");
    target.smallTag02 = finder.castView(view, R.id.book_details_small_tag02, "field 'smallTag02'");
    view = finder.findRequiredView(source, R.id.book_details_small_tag03, "field 'smallTag03'");
    target.smallTag03 = finder.castView(view, R.id.book_details_small_tag03, "field 'smallTag03'");
    view = finder.findRequiredView(source, R.id.book_details_small_tag04, "field 'smallTag04'");
    target.smallTag04 = finder.castView(view, R.id.book_details_small_tag04, "field 'smallTag04'");
    view = finder.findRequiredView(source, R.id.book_details_big_tag01, "field 'bigTag01'");
    target.bigTag01 = finder.castView(view, R.id.book_details_big_tag01, "field 'bigTag01'");
    view = finder.findRequiredView(source, R.id.book_details_big_tag02, "field 'bigTag02'");
    target.bigTag02 = finder.castView(view, R.id.book_details_big_tag02, "field 'bigTag02'");
    view = finder.findRequiredView(source, R.id.book_detail_catalogue, "field 'catalogue'");
    target.catalogue = finder.castView(view, R.id.book_detail_catalogue, "field 'catalogue'");
    target.mSmallTagView = finder.findRequiredView(source, R.id.book_details_small_tags, "field 'mSmallTagView'");
    target.mBigTagView = finder.findRequiredView(source, R.id.book_details_big_tags, "field 'mBigTagView'");
    target.mTagsLine = finder.findRequiredView(source, R.id.tags_line, "field 'mTagsLine'");
    view = finder.findRequiredView(source, R.id.btn_read_now, "field 'mBtnReadNow'");
    target.mBtnReadNow = finder.castView(view, R.id.btn_read_now, "field 'mBtnReadNow'");
    // This lookup is described as "method 'onClick'" because the retry view is needed only to
    // attach a listener, not to fill a field.
    view = finder.findRequiredView(source, R.id.retry, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks that arrive before the first one has been
    // handled, so a quick double tap on retry does not start two detail requests through the
    // activity's onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears every field that bind assigned, after the base binder has cleared its own, so the
   * activity no longer holds its views; a field added to bind needs a matching null here. The
   * retry listener is left on the view.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.ivBookImg = null;
    target.tvBookName = null;
    target.tvBookAuthor = null;
    target.tvBookPublish = null;
    target.shortcontetContianer = null;
    target.lvCommentList = null;
    target.tagsContainer = null;
    target.tvComments = null;
    target.sv = null;
    target.llMorelouk = null;
    target.btnTry = null;
    target.btnBuy = null;
    target.commentMore = null;
    target.otherBooksContainner = null;
    target.commentLine = null;
    target.bookpriceText = null;
    target.smallTag01 = null;
    target.smallTag02 = null;
    target.smallTag03 = null;
    target.smallTag04 = null;
    target.bigTag01 = null;
    target.bigTag02 = null;
    target.catalogue = null;
    target.mSmallTagView = null;
    target.mBigTagView = null;
    target.mTagsLine = null;
    target.mBtnReadNow = null;
  }
}
