/*
 * Checks small framework rules without a web container: the codes and message texts of four
 * exception types, ApplicationContext.clear, MobileType lookup by name, and the JSON strings and
 * encrypt tag built by BaseController and SecurityUtil.
 */
package com.bralemex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bralemex.framework.bean.MobileType;
import com.bralemex.framework.context.ApplicationContext;
import com.bralemex.framework.exception.DatabaseException;
import com.bralemex.framework.exception.ErrorMessage;
import com.bralemex.framework.exception.InfoMessage;
import com.bralemex.framework.exception.NetworkException;
import com.bralemex.framework.message.ApplicationMessage;
import com.bralemex.framework.security.SecurityUtil;
import com.bralemex.framework.web.util.BaseController;

import java.util.Date;

import org.junit.Test;

public class FrameworkRulesTest {
	@Test
	public void exceptionsCarryCodeTextAndDetail() {
		// Expected codes: 1 for info, -1 for error, -2 for database, -3 for network. ErrorMessage
		// appends its detail to the looked-up text, while NetworkException keeps the id it was
		// given as its message.
		assertEquals(1, new InfoMessage("not_login").getErrorCode());
		ErrorMessage error = new ErrorMessage("not_login", ": u1");
		assertEquals(-1, error.getErrorCode());
		assertEquals(ApplicationMessage.getMessage("not_login") + ": u1", error.getMessage());
		DatabaseException db = new DatabaseException(new RuntimeException());
		assertEquals(-2, db.getErrorCode());
		assertEquals("数据库错误", db.getMessage());
		NetworkException network = new NetworkException("no_such_id");
		assertEquals(-3, network.getErrorCode());
		assertEquals("no_such_id", network.getMessage());
	}

	/**
	 * clear must empty param yet leave the same object registered under KEY_PARAM, and it must
	 * keep the server start time.
	 */
	@Test
	public void applicationContextClearKeepsStartTime() {
		ApplicationContext app = ApplicationContext.getInstance();
		Date start = app.getServerStartTime();
		app.param.put("p", "v");
		app.clear();
		assertNull(app.param.get("p"));
		assertSame(app.param, app.get("KEY_PARAM"));
		assertSame(start, app.getServerStartTime());
	}

	/**
	 * Only the dotted form matches; the constant's own name and null both give null.
	 */
	@Test
	public void mobileTypeMatchesDottedNameOnly() {
		assertEquals(MobileType.IOS_PAD, MobileType.getByName("ios.pad"));
		assertNull(MobileType.getByName("IOS_PAD"));
		assertNull(MobileType.getByName(null));
	}

	/**
	 * error must escape the quote and the backslash in its message; the expected text also has a
	 * space after the comma.
	 */
	@Test
	public void controllerJsonAndEncryptTag() {
		assertEquals("{\"rs_code\":0}", BaseController.success());
		assertEquals("{\"rs_code\":999, \"message\":\"a\\\"b\\\\c\"}", BaseController.error("a\"b\\c"));
		assertEquals("MD5(***)", SecurityUtil.getEncryptStr("MD5", "***"));
	}
}
