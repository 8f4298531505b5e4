/*
 * Handles only the authenticateUser event. It looks the user up by name ignoring case, checks the
 * bcrypt password, the active flag and, when the user has an MFA secret, a TOTP code. On success
 * it stores the event's API session in Eve and answers with the user id, the sorted names of every
 * EVEModule bean and the full name. Credential failures come back as ordinary responses with
 * loginResults false and a message, not as exception events.
 */
package com.evnt.eve.modules;

import com.dortevia.fbdata.setup.SysUserFpo;
import com.evnt.eve.Eve;
import com.evnt.eve.event.EVEvent;
import com.evnt.eve.event.EVEventImpl;
import com.evnt.eve.event.EVEventUtil;
import com.evnt.eve.repository.SysUserRepository;
import com.evnt.eve.security.ApiSession;
import com.evnt.eve.security.UserCredentials;
import com.evnt.util.KeyConst;
import com.evnt.util.Util;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;
import org.springframework.context.ApplicationContext;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * Signs users in: checks the credentials an event carries against the stored user and, for a
 * user with an MFA secret, the TOTP code; on success stores the event's API session.
 */
@Component
public class UserModule extends EVEModule {
    private static final String AUTHENTICATE_USER = "authenticateUser";
    private static final String LOGIN_FAILED = "Invalid user name or password.";

    private final SysUserRepository sysUserRepository;
    private final ApplicationContext applicationContext;
    private final BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    public UserModule(SysUserRepository sysUserRepository, ApplicationContext applicationContext) {
        this.sysUserRepository = sysUserRepository;
        this.applicationContext = applicationContext;
    }

    @Override
    public EVEvent handleEvent(EVEvent event) {
        if (!AUTHENTICATE_USER.equals(event.getDestination().getHandler())) {
            return EVEventUtil.exceptionEvent(event, "Handler not found: " + event.getDestination().getHandler());
        }
        UserCredentials credentials = (UserCredentials) event.getObject(KeyConst.CREDENTIALS);
        EVEvent response = new EVEventImpl(event.getDestination(), event.getSource(), EVEvent.MESSAGE_RESPONSE, 1);
        // Set first so every early return carries false; success overwrites it with true.
        response.add("loginResults", false);

        // Missing credentials or a missing user name skip the lookup, and then get the same
        // message as a wrong password. An unknown user and a wrong password therefore give
        // identical answers.
        SysUserFpo user = credentials == null || credentials.getUserName() == null ? null
                : sysUserRepository.findByUserNameIgnoreCase(credentials.getUserName()).orElse(null);
        if (user == null || credentials.getBasePassword() == null
                || !passwordEncoder.matches(credentials.getBasePassword(), user.getPassword())) {
            response.add(KeyConst.MESSAGE, LOGIN_FAILED);
            return response;
        }
        // The active flag is checked only after the password matches.
        if (!user.isActive()) {
            response.add(KeyConst.MESSAGE, "The user " + user.getUserName() + " is inactive.");
            return response;
        }
        // MFA applies only when a secret is stored; a missing or wrong code sets MFA_REQUIRED.
        if (!Util.isEmpty(user.getMfaSecret()) && !isValidTotp(user.getMfaSecret(), event.getString(KeyConst.MFA_CODE))) {
            response.add(KeyConst.MFA_REQUIRED, true);
            response.add(KeyConst.MESSAGE, "A valid MFA code is required.");
            return response;
        }

        // Writes the id into the credentials object carried by the event, so whoever holds that
        // object sees it.
        credentials.setUserId(user.getId());
        // The session is stored only after every check passes; an event without one still signs
        // in.
        ApiSession apiSession = (ApiSession) event.getObject(KeyConst.API_SESSION);
        if (apiSession != null) {
            Eve.putApiSession(apiSession);
        }
        // With beans eveMemoModule and userModule, the list is ["eveMemoModule", "userModule"].
        List<String> moduleAccess = applicationContext.getBeansOfType(EVEModule.class).values().stream()
                .map(EVEModule::getModuleName).sorted().toList();
        response.add("loginResults", true);
        response.add("userid", user.getId());
        response.addList(KeyConst.MODULE_ACCESS, moduleAccess);
        // Trimmed, so an empty last name gives "Ann" rather than "Ann ".
        response.add(KeyConst.FULL_NAME, (user.getFirstName() + " " + user.getLastName()).trim());
        response.add(KeyConst.MESSAGE, "Success.");
        return response;
    }

    /** RFC 6238 code (HMAC-SHA1, 30 s steps, 6 digits), accepting the step before and after. */
    private static boolean isValidTotp(String base32Secret, String code) {
        // An empty code fails before any key is decoded.
        if (Util.isEmpty(code)) {
            return false;
        }
        byte[] key = new Base32().decode(base32Secret);
        // The step is the Unix time in 30-second units. At 90,000 ms it is 3, so counters 2, 3 and
        // 4 are tried, which allows about 30 seconds of clock drift each way.
        long step = System.currentTimeMillis() / 30_000;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            for (long counter = step - 1; counter <= step + 1; counter++) {
                // The counter is an 8-byte big-endian value, as TOTP requires; doFinal resets the
                // Mac for the next counter.
                byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
                int offset = hash[hash.length - 1] & 0xf;
                // Dynamic truncation: the low 4 bits of the last byte choose an offset from 0 to
                // 15. Four bytes are read there, and the sign bit is masked off.
                int binary = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
                // Padded to six digits, so 42 becomes "000042"; the entered code is trimmed before
                // comparing.
                if (String.format("%06d", binary % 1_000_000).equals(code.trim())) {
                    return true;
                }
            }
        } catch (GeneralSecurityException e) {
            // A missing HmacSHA1 algorithm or an unusable key surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
        return false;
    }
}
