/*
 * Callback that BookMarkAdapter calls with a row's position.
 */
package com.zaltero.ninemonth.bookshelf.reader;

public interface AdapterClikcListener {
	abstract void onClickButton(int position);
}
