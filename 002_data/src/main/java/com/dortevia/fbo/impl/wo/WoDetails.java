package com.dortevia.fbo.impl.wo;

import com.dortevia.fbo.User;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What a work order's view shows beside the work order itself.
 */
@Getter
@AllArgsConstructor
public class WoDetails {
    private final String bomName;
    private final List<User> assignedUserList;
}
