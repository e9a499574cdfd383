/*
 * Robolectric tests start on the login screen, reached from MainActivity's side menu while signed
 * out. One follows the register screen's first clickable span to the agreement page and checks its
 * title and loaded URL. The other opens the QQ sign-in page, calls its JavaScript bridge by
 * reflection with an empty result and then a signed payload, and checks that no login state is set
 * and the page stays open.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.User;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screen's pages: the register agreement, and the third-party sign-in page (a stand-in that signs no one in). */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

	/**
	 * Rebuilt for each test by the setup below.
	 */
	private Activity login;

	@Before
	public void loginScreen() throws Exception {
		AppStart.host();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		// Tapping the photo row of the signed-out side menu is what opens LoginActivity.
		login = LoggedIn.fromMenu(main, R.id.iv_logined_photo);
		assertEquals(LoginActivity.class, login.getClass());
	}

	@Test
	public void registerAgreement() throws Exception {
		login.findViewById(R.id.btn_right).performClick();
		Activity register = AppStart.follow(login);
		assertEquals(RegisterActivity.class, register.getClass());
		TextView terms = (TextView) register.findViewById(R.id.textView1);
		// The agreement link is the first clickable span in the terms text; calling onClick acts
		// as a tap on it.
		ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
		links[0].onClick(terms);
		Activity agreement = AppStart.follow(register);
		assertEquals(AgreementActivity.class, agreement.getClass());
		assertEquals(agreement.getString(R.string.register_agreement),
				((TextView) agreement.findViewById(R.id.tv_topnavbar_title)).getText().toString());
		assertEquals("http://127.0.0.1:18080/html/register",
				shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl());
	}

	/** The page's result goes to the JS bridge; one whose signature doesn't match signs no one in. */
	@Test
	public void thirdPartySignInPageSignsNoOneIn() throws Exception {
		login.findViewById(R.id.ll_qq_login).performClick();
		Activity page = AppStart.follow(login);
		assertEquals(LoginHtmlActivity.class, page.getClass());
		WebView web = (WebView) page.findViewById(R.id.login_web);
		assertEquals("http://127.0.0.1:18080/html/signin?via=qq", shadowOf(web).getLastLoadedUrl());
		// The page registers its bridge under the name handler; the test reaches its show method
		// by reflection.
		Object bridge = shadowOf(web).getJavascriptInterface("handler");
		// An empty result is sent first and must be taken without error.
		bridge.getClass().getMethod("show", String.class).invoke(bridge, "");
		bridge.getClass().getMethod("show", String.class).invoke(bridge,
				"base64:PHI+PGlzU3VjY2Vzcz5UPC9pc1N1Y2Nlc3M+PGNvbnRlbnQ+PHVzZXJJRD45PC91c2VySUQ+PHVzZXJOYW1lPnFxOTwvdXNlck5hbWU+PG5pY2tOYW1lPnFxPC9uaWNrTmFtZT48L2NvbnRlbnQ+PC9yPg==;md5:0123456789abcdef");
		AppStart.follow(page);
		// After both results the user stays signed out and the page does not close.
		assertFalse(User.getInstance().getLoginstate());
		assertFalse(page.isFinishing());
	}
}
