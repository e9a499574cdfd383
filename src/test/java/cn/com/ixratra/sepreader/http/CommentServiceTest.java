/*
 * Registers and logs in a reader through SendAction against the local server, keeps the userID in
 * the User singleton, submits a comment for book 2 (product 102), then fetches the book's comments
 * and the reader's own comments. Yes/no answers are read with PullParseXML; the lists are parsed
 * by SAXParserContentHandler seeded with a Comment prototype. The content holds a comma and an
 * ampersand, so the round trip checks that the text survives encoding and XML parsing unchanged.
 */
package cn.com.ixratra.sepreader.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import bookserver.BookServerRule;
import cn.com.ixratra.sepreader.ServiceReply;
import cn.com.ixratra.sepreader.bean.Comment;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.SAXParserContentHandler;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A comment submitted (POST) by a logged-in reader, then listed for the book and for the reader. */
@RunWith(RobolectricTestRunner.class)
public class CommentServiceTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void submittedCommentIsListed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ServiceReply reg = new ServiceReply();
		SendAction.getInstance().registerUserNew(app, reg.handler, "commenter", "secret");
		// The registration reply is read only so registration completes before login; its answer
		// is not checked.
		reg.xml();
		ServiceReply login = new ServiceReply();
		SendAction.getInstance().loginUserNew(app, login.handler, "commenter", "secret");
		User.getInstance().setUserID(new PullParseXML(login.xml()).pullXML().get("userID"));

		ServiceReply submit = new ServiceReply();
		SendAction.getInstance().submitComments(submit.handler, "2", "102", "好诗，白日依山尽 & 黄河入海流");
		assertEquals("T", new PullParseXML(submit.xml()).pullXMLtoString("isSuccess"));

		ServiceReply list = new ServiceReply();
		SendAction.getInstance().getBookComments(list.handler, "2", "102", 10, 1);
		List<Object> comments = new SAXParserContentHandler().parseReadXml(list.xml(), new Comment());
		assertEquals(1, comments.size());
		Comment c = (Comment) comments.get(0);
		assertEquals("好诗，白日依山尽 & 黄河入海流", c.getContent());
		assertEquals("commenter", c.getCommentator());

		ServiceReply mine = new ServiceReply();
		SendAction.getInstance().getUserComments(mine.handler, 10, 1);
		// Only the first entry of the reader's list is read; its book name must be the title the
		// server gives book 2.
		Comment m = (Comment) new SAXParserContentHandler().parseReadXml(mine.xml(), new Comment()).get(0);
		assertEquals("登鹳雀楼", m.getBookName());
	}
}
