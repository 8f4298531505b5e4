package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.CustomFieldMapConverter;
import com.dortevia.fbo.User;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A user of the server. The password is kept as a BCrypt hash; a user with an MFA secret (Base32)
 * signs in with a TOTP code as well.
 */
@Entity
@Table(name = "sys_user")
@Getter
@Setter
@NoArgsConstructor
public class SysUserFpo implements User {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String userName;
    private String firstName;
    private String lastName;
    private String email;
    private String password;
    private boolean active = true;
    private String mfaSecret;
    private int mfaBypassCounter;
    private Date passwordExpiration;

    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();

    public int getId() {
        return id;
    }

    @Override
    public int getID() {
        return id;
    }
}
