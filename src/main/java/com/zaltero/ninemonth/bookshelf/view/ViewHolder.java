/*
 * Bundles the widgets of one bookshelf row, plus a path string, into one object so they can be
 * looked up once and reused. It holds no logic: each of the twelve private fields has a plain
 * getter and setter, and nothing is checked or derived, so a field reads as null until its setter
 * is called.
 */
package com.zaltero.ninemonth.bookshelf.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fields are mutable and unsynchronized. Since most of them hold Android widgets, which may only
 * be touched on the UI thread, reads and writes belong on that thread too.
 */
public class ViewHolder {
	private LinearLayout shelf_left_layout;
	private TextView shelf_index_loadstatue;
	private TextView left_pre;
	private TextView right_pre;
	/**
	 * This is the only field that is not a widget. It is stored and returned unchanged, with no
	 * check that it is non-null or non-empty.
	 */
	private String path ;
	private TextView title;
	private TextView descript;
	private TextView note;
	private ImageView imagestate;
	private LinearLayout shelf_index_readandpre ;
	private TextView right_read;
	/**
	 * The layout fields are typed as LinearLayout, so the view passed in must be that class or a
	 * subclass, not just any ViewGroup.
	 */
	private LinearLayout myLinearLayout;

	public LinearLayout getMyLinearLayout() {
		return myLinearLayout;
	}
	public void setMyLinearLayout(LinearLayout myLinearLayout) {
		this.myLinearLayout = myLinearLayout;
	}
	public LinearLayout getShelf_left_layout() {
		return shelf_left_layout;
	}
	public void setShelf_left_layout(LinearLayout shelf_left_layout) {
		this.shelf_left_layout = shelf_left_layout;
	}
	
	public TextView getLeft_pre() {
		return left_pre;
	}
	public void setLeft_pre(TextView left_pre) {
		this.left_pre = left_pre;
	}
	public TextView getRight_pre() {
		return right_pre;
	}
	public void setRight_pre(TextView right_pre) {
		this.right_pre = right_pre;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public TextView getTitle() {
		return title;
	}
	public void setTitle(TextView title) {
		this.title = title;
	}
	public TextView getDescript() {
		return descript;
	}
	public void setDescript(TextView descript) {
		this.descript = descript;
	}
	public TextView getNote() {
		return note;
	}
	public void setNote(TextView note) {
		this.note = note;
	}
	public ImageView getImagestate() {
		return imagestate;
	}
	public void setImagestate(ImageView imagestate) {
		this.imagestate = imagestate;
	}
	public LinearLayout getShelf_index_readandpre() {
		return shelf_index_readandpre;
	}
	public void setShelf_index_readandpre(LinearLayout shelf_index_readandpre) {
		this.shelf_index_readandpre = shelf_index_readandpre;
	}
	public TextView getRight_read() {
		return right_read;
	}
	public void setRight_read(TextView right_read) {
		this.right_read = right_read;
	}
	public TextView getShelf_index_loadstatue() {
		return shelf_index_loadstatue;
	}
	public void setShelf_index_loadstatue(TextView shelf_index_loadstatue) {
		this.shelf_index_loadstatue = shelf_index_loadstatue;
	}
	

}
