/*
 * Text-file reader built on the EPUB reader: it swaps in a text-specific Zaltero helper bound to
 * the shared handler, and it turns a catalogue request into a mark-page request.
 */
package cn.com.ixratra.sepreader.activity;

import android.os.Message;

import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.utils.zaltero.ZalteroTxtUtil;

public class TxtActivity extends EpubActivity {

    @Override
    protected void instanceZaltero() {
        mZalteroUtil = new ZalteroTxtUtil(this,handler);
    }

    @Override
    protected void initControls() {
        super.initControls();
        mWSReadOutlineView.isShow(false, true);
    }

    @Override
	protected void handlerMsg(Message msg) {
        switch (msg.what) {
            case ReadWindowEvent.GET_CATALOGUE:
                // obtainMessage targets the same handler, so SHOW_MARK_PAGE comes back through
                // handlerMsg and falls to the default branch for the parent to handle.
                Message message = handler.obtainMessage();
                message.what = ReadWindowEvent.SHOW_MARK_PAGE;
                message.sendToTarget();
                break;
            default:
                super.handlerMsg(msg);
                break;
        }
	}
}
