/*
 * Feeds literal XML replies to model classes through pasalXml and checks the fields that result.
 * One case is a list built from repeated items with no wrapper element. Another is a list read
 * from its wrapper element. Others are nested items that take values from the reply around them,
 * and a number that doesn't parse.
 */
package com.dralavo.model.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralavo.LocalApp;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.httpmsg.AdvertisingInfo;
import com.dralavo.model.httpmsg.SendBookToNewUsers;
import com.dralavo.model.httpmsg.SignUp;
import com.dralavo.model.httpmsg.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How a reply's XML fills the reply models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class BaseHttpMsgModelTest {

	@Test
	public void listsComeFromTheirElementOrFromRepeatedItems() throws Exception {
		SignUp signUp = new SignUp();
		// The signUpInfo items sit directly under responseData with no wrapping list element, yet
		// both land in signUpInfos in document order.
		signUp.pasalXml("<responseData><isSuccess>T</isSuccess><isSign>true</isSign>"
				+ "<signUpInfo><date>2015-06-01</date></signUpInfo><signUpInfo><date>2015-06-02</date></signUpInfo>"
				+ "</responseData>");
		assertTrue(signUp.isSign);
		assertEquals(2, signUp.signUpInfos.size());
		assertEquals("2015-06-02", signUp.signUpInfos.get(1).date);

		AdvertisingInfo ads = new AdvertisingInfo();
		// Here the items are wrapped in painfos, and the nested param element becomes an object of
		// its own.
		ads.pasalXml("<responseData><painfos><painfo><title>a</title><param><bookId>7</bookId></param></painfo>"
				+ "</painfos></responseData>");
		assertEquals("7", ads.painfos.get(0).param.bookId);
		// A model that was never parsed is checked here, so null is the field's starting value.
		assertNull("no list element and no items leave the list unset", new SignUp().signUpInfos);
	}

	@Test
	public void innerItemsReadTheReplyThatHoldsThem() throws Exception {
		SendBookToNewUsers gift = new SendBookToNewUsers();
		gift.pasalXml("<responseData><isSuccess>T</isSuccess><grantUser>guest</grantUser><grantPassword>pw</grantPassword>"
				+ "<bookCategoryInfos><bookCategoryInfo><categoryName>新人赠书</categoryName><books>"
				+ "<book><bookID>3</bookID><productID>103</productID><fileSize>88</fileSize><bookType>2</bookType></book>"
				+ "</books></bookCategoryInfo></bookCategoryInfos></responseData>");
		assertEquals("新人赠书", gift.bookCategoryInfos.get(0).categoryName);
		// grantUser and grantPassword appear only at the reply's top level, so the book entity's
		// user name and password come from the reply that holds the book.
		BookEntity book = gift.bookCategoryInfos.get(0).books.get(0).conversionEntity();
		assertEquals(3, book.getBookID());
		assertEquals("guest", book.getUsername());
		assertEquals("pw", book.getUserpwd());
	}

	@Test
	public void badNumbersKeepTheDefault() throws Exception {
		UpdateInfo info = new UpdateInfo();
		// "soon" isn't a number, so updateInterval stays 0; isSuccess is absent and must not read
		// as T.
		info.pasalXml("<responseData><responseCode>NOT_NEW_VER</responseCode><updateInterval>soon</updateInterval>"
				+ "</responseData>");
		assertEquals("NOT_NEW_VER", info.responseCode);
		assertEquals(0, info.updateInterval);
		assertFalse("T".equals(info.isSuccess));
	}
}
