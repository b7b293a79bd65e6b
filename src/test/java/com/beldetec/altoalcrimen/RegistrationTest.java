/*
 * Walks each registration screen in turn, from the login button through mail, code, terms, phone
 * number and emergency contacts, and ends on the map. Tests that begin mid-flow first put what
 * earlier screens would have left into the app's user registration or on the test server, such as
 * the mail, a generated code or a posted user. Each screen is checked for its error on bad input,
 * for the next activity it starts on good input, and for what it stores in the shared preferences,
 * the app data and on the server.
 */
package com.beldetec.altoalcrimen;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetec.altoalcrimen.activities.CodeInputActivity_;
import com.beldetec.altoalcrimen.activities.EmergencyContactsActivity_;
import com.beldetec.altoalcrimen.activities.EnterPhoneNumberActivity_;
import com.beldetec.altoalcrimen.activities.MailInputActivity_;
import com.beldetec.altoalcrimen.activities.MainActivity_;
import com.beldetec.altoalcrimen.activities.MapActivity_;
import com.beldetec.altoalcrimen.activities.TermsActivity_;
import com.beldetec.altoalcrimen.communication.ServerMethods_;
import com.beldetec.altoalcrimen.model.AppDataController;
import com.beldetec.altoalcrimen.model.User;
import com.beldetec.altoalcrimen.model.UserRegistration;
import com.beldetec.altoalcrimen.preferences.SharedPrefs_;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the login screen through the registration screens to the map.
 */
public class RegistrationTest extends AppTestCase {

    /**
     * Mail used both for the registration and to read the server's code for it.
     */
    private static final String MAIL = "vecina@example.com";

    @Test
    public void loginScreenStartsRegistration() {
        MainActivity_ main = start(MainActivity_.class);
        // The mail button on the login screen must open the mail input screen.
        main.findViewById(R.id.button_login_mail).performClick();
        awaitStarted(main, MailInputActivity_.class);
    }

    @Test
    public void validMailMakesTheServerGenerateACode() {
        MailInputActivity_ mail = start(MailInputActivity_.class);
        ((EditText) mail.findViewById(R.id.edit_text_input_mail)).setText(MAIL);
        mail.findViewById(R.id.button_login_mail_continue).performClick();
        awaitStarted(mail, CodeInputActivity_.class);
        // The server must have generated a four-digit code for the mail.
        assertTrue(server.getCode(MAIL).matches("[0-9]{4}"));
    }

    @Test
    public void invalidMailOrServerErrorShowsTheirMessages() {
        MailInputActivity_ mail = start(MailInputActivity_.class);
        EditText field = (EditText) mail.findViewById(R.id.edit_text_input_mail);
        // A mail with nothing after the at sign shows mail_invalido both as a toast and in the
        // error view.
        field.setText("vecina@");
        mail.findViewById(R.id.button_login_mail_continue).performClick();
        String invalid = mail.getString(R.string.mail_invalido);
        awaitToast(invalid);
        assertEquals(invalid, ((TextView) mail.findViewById(R.id.tvError)).getText().toString());

        // With the server stopped, a valid mail can only fail on the request, which shows
        // ws_error.
        server.stop();
        field.setText(MAIL);
        mail.findViewById(R.id.button_login_mail_continue).performClick();
        awaitToast(mail.getString(R.string.ws_error));
    }

    @Test
    public void codeFromTheServerOpensTermsAndAWrongOneDoesNot() {
        // The code screen reads the mail from the user registration, and a code for that mail must
        // already exist on the server.
        AppDataController.getInstance(RuntimeEnvironment.getApplication()).getUserRegistration().setEmail(MAIL);
        new ServerMethods_(RuntimeEnvironment.getApplication()).generateValidationCode(MAIL);
        CodeInputActivity_ code = start(CodeInputActivity_.class);
        EditText field = (EditText) code.findViewById(R.id.edit_text_input_code);
        TextView error = (TextView) code.findViewById(R.id.tvError);

        // The wrong code is always different from the server's: "0000", or "1111" when the
        // server's code happens to be "0000".
        field.setText("0000".equals(server.getCode(MAIL)) ? "1111" : "0000");
        code.findViewById(R.id.button_enter_code_continue).performClick();
        await("invalid code", () -> error.getText().toString().equals("Codigo invalido"));

        // The server's own code must open the terms screen.
        field.setText(server.getCode(MAIL));
        code.findViewById(R.id.button_enter_code_continue).performClick();
        awaitStarted(code, TermsActivity_.class);
    }

    @Test
    public void termsScrollAndContinueToThePhoneNumber() {
        TermsActivity_ terms = start(TermsActivity_.class);
        // A movement method must be set on the terms text, as the test's name says it scrolls.
        assertTrue(((TextView) terms.findViewById(R.id.terms)).getMovementMethod() != null);
        terms.findViewById(R.id.button_login_terms_continue).performClick();
        awaitStarted(terms, EnterPhoneNumberActivity_.class);
    }

    @Test
    public void validPhoneNumberRegistersTheUser() {
        AppDataController.getInstance(RuntimeEnvironment.getApplication()).getUserRegistration().setEmail(MAIL);
        EnterPhoneNumberActivity_ phone = start(EnterPhoneNumberActivity_.class);
        EditText field = (EditText) phone.findViewById(R.id.phone_number);
        // "12" is refused with the telefono_vacio message.
        field.setText("12");
        phone.findViewById(R.id.button_phone_continue).performClick();
        TextView error = (TextView) phone.findViewById(R.id.tvError);
        await("telefono_vacio", () -> error.getText().toString().equals(phone.getString(R.string.telefono_vacio)));

        // The spaces are kept: the server is expected to store the number exactly as typed.
        field.setText("099 123 456");
        phone.findViewById(R.id.button_phone_continue).performClick();
        awaitStarted(phone, EmergencyContactsActivity_.class);
        SharedPrefs_ prefs = new SharedPrefs_(phone);
        // The token saved in the preferences must lead to the user the server now holds.
        Map<String, Object> user = server.getUser(prefs.token().get());
        assertEquals(MAIL, user.get("email"));
        assertEquals("099 123 456", user.get("phonenumber"));
        // A valid phone number also marks the user as logged in.
        assertTrue(prefs.alreadyLooged().get());
    }

    @Test
    public void emergencyContactsAreStoredAndTheMapOpensAlone() {
        // The user is posted under the registration's token, so the contacts saved later are sent
        // for an existing user.
        String token = AppDataController.getInstance(RuntimeEnvironment.getApplication()).getUserRegistration().getToken();
        new ServerMethods_(RuntimeEnvironment.getApplication()).postUser(new User("", "", "", MAIL, "099123456", token));
        EmergencyContactsActivity_ contacts = start(EmergencyContactsActivity_.class);
        ((EditText) contacts.findViewById(R.id.first_contact)).setText("099111111");
        EditText second = (EditText) contacts.findViewById(R.id.second_contact);
        // "12ab" makes the second field fail, and the message names it "segundo".
        second.setText("12ab");
        contacts.findViewById(R.id.button_contacts_save).performClick();
        // The error is checked right after the click, so this validation must happen before the
        // click returns.
        assertEquals(String.format(contacts.getString(R.string.nro_telefono_invalido), "segundo"),
                ((TextView) contacts.findViewById(R.id.tvError)).getText().toString());

        second.setText("099222222");
        ((EditText) contacts.findViewById(R.id.third_contact)).setText("099333333");
        contacts.findViewById(R.id.button_contacts_save).performClick();
        Intent map = awaitStarted(contacts, MapActivity_.class);
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the map opens as the only screen
        // and back cannot return to registration.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, map.getFlags());
        SharedPrefs_ prefs = new SharedPrefs_(contacts);
        assertEquals("099222222", prefs.emergencyNumber2().get());
        assertEquals("099333333", server.getUser(token).get("emergencyPhoneNumberThree"));
        UserRegistration registration = AppDataController.getInstance(contacts).getUserRegistration();
        assertEquals("099111111", registration.getEmergencyphonenumberone());
        assertEquals("099222222", registration.getEmergencyphonenumbertwo());
        assertEquals("099333333", registration.getEmergencyphonenumberthree());
    }

    @Test
    public void omittingTheContactsWithNoFieldFocusedOpensTheMapWithNothingStored() {
        EmergencyContactsActivity_ contacts = start(EmergencyContactsActivity_.class);
        ((EditText) contacts.findViewById(R.id.first_contact)).setText("099111111");
        // With no field focused, the omit button must still work.
        shadowOf(contacts).setCurrentFocus(null);
        contacts.findViewById(R.id.button_contacts_omit).performClick();
        awaitStarted(contacts, MapActivity_.class);
        // Omitting must discard the typed first number instead of saving it.
        assertFalse(new SharedPrefs_(contacts).emergencyNumber1().exists());
        // No user was posted, and omitting must not create one on the server.
        assertNull(server.getUser(AppDataController.getInstance(contacts).getUserRegistration().getToken()));
    }
}
