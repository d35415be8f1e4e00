/*
 * Checks the input rules without a server: the password strength codes from StringValidator, the
 * error strings that PageLoginCaptcha's validate methods return, and the ID-card check. An empty
 * string means a value passed, and each failure maps to its own code or string resource.
 */
package user.login;

import static org.junit.Assert.assertEquals;

import app.core.business.IdCardValidator;

import com.welravia.common.util.StringValidator;
import com.welravia.sem.module.login.page.PageLoginCaptcha;
import com.zq.iov.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The password, user name, phone and ID-card rules the login pages check before sending.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    @Test
    public void passwordStrength() {
        // Each weak password here fails in one way: only three characters, the user name inside
        // it, or no capital letter. Each gets its own code.
        assertEquals("1", StringValidator.checkPasswordStrength("test001", "Abc12345"));
        assertEquals("-1", StringValidator.checkPasswordStrength("test001", "Ab1"));
        assertEquals("-2", StringValidator.checkPasswordStrength("test001", "xtest001Y"));
        assertEquals("-3", StringValidator.checkPasswordStrength("test001", "abcdefgh1"));
    }

    @Test
    public void loginPageRules() {
        // Built without visible(), since only the validate methods are called.
        PageLoginCaptcha page = Robolectric.buildActivity(PageLoginCaptcha.class).setup().get();
        assertEquals("", page.validatePassword("test001", "Abc12345"));
        assertEquals(page.getString(R.string.error_blank_password), page.validatePassword("test001", ""));
        assertEquals(page.getString(R.string.error_digit_password), page.validatePassword("test001", "Ab1"));
        assertEquals(page.getString(R.string.password_input_error), page.validatePassword("test001", "abcdefgh1"));
        assertEquals("", page.validateUserName("newuser01"));
        assertEquals(page.getString(R.string.error_user_name), page.validateUserName("ab"));
        assertEquals("", page.validatePhoneNumber("13800000001"));
        assertEquals(page.getString(R.string.error_phone_none), page.validatePhoneNumber("12345"));
    }

    @Test
    public void idCards() {
        // An 18-character number with check letter X and a 15-digit number both pass; 16 digits
        // fail.
        assertEquals("", IdCardValidator.check("35010219900101123X"));
        assertEquals("", IdCardValidator.check("350102900101123"));
        assertEquals("身份证号码格式不正确", IdCardValidator.check("3501021990010112"));
    }
}
